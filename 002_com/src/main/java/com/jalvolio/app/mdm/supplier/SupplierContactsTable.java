package com.jalvolio.app.mdm.supplier;

import com.jalvolio.app.admin.group.AddUsersToGroupAction;
import com.jalvolio.app.admin.group.RemoveUsersFromGroupAction;
import com.jalvolio.app.mdm.user.ApplicationUserForm;
import com.jalvolio.app.user.ActivateUserAction;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.TableCell;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * Contacts and users tied to a supplier. With no supplier set, the query matches no users.
 */
public class SupplierContactsTable extends BaseTable {

    private Supplier _supplier;
    
    SupplierContactsTable() {
        super(ApplicationUser.DEFINITION,20);
        getDataAction(AddUsersToGroupAction.class).setVisible(false);
        getDataAction(RemoveUsersFromGroupAction.class).setVisible(false);
        setCellProvider(new CustomValueCellProvider(this));
        addColumn(ApplicationUser.DISPLAY_NAME,true);
        addColumn(ApplicationUser.contact().title());
        addColumn(ApplicationUser.contact().email());
        addColumn(ApplicationUser.contact().phone());
        addColumn(ApplicationUser.USERNAME);
        setRowLevelSecurity(getAllContactsQuery());
    }

	public void setSupplier(Supplier supplier) {
        _supplier = supplier;
        //clear any queries left over from a previous supplier
        removeAllQueries();
        // Discontinued or deleted suppliers cannot add, delete or activate contacts. These actions
        // are not shown again when a later supplier is set.
        if (_supplier.isDiscontinued()||_supplier.isDeleted()) {
            removeInsertAction();
            removeDeleteAction();
            //activating contacts is not offered for a discontinued or deleted supplier
            getDataAction(ActivateUserAction.class).setVisible(false);
        }
        //need to requery to get all users linked to suppliers
        setRowLevelSecurity(getAllContactsQuery());
        executeDefaultQuery();
    }
    @Override
    protected void doDelete(Persistent object) throws ValidationException, PersistenceException {
        ApplicationUser user = (ApplicationUser)object;
        // The delete is committed right away, and the user is then synced.
        super.doDelete(object);
        object.commit();
        user.sync();
    }
    
    @Override
    protected BaseForm createDefaultForm(Persistent object) {
        ApplicationUserForm form = new ApplicationUserForm();
        // For a supplier that has a VSM id and is not master, the new contact is linked to the
        // master record but recorded against this supplier's data source.
        if (_supplier.getVsmId() != null
            && !_supplier.isMaster()) {
            form.setSupplier(_supplier.getMasterRecord());
            // we need to ensure that the contact created by this user
            // is added to the same data source as this supplier.
            form.setMasteredDataSourceSupplier(_supplier);
        } else {
            form.setSupplier(_supplier);
        }
        ApplicationUser actor = (ApplicationUser)Application.getInstance().getApplicationUser();
        // The default type is external contact if allowed, otherwise external user, and otherwise
        // the form's own default.
        if (actor.canCreateExternalContacts()) {
            //set to external contact type by default
            form.setUserType(ApplicationUser.UserType.External_Contact);
        } else if (actor.canCreateExternalUsers()) {
            //if can create external user but can't create contacts
            //then default is external user
            form.setUserType(ApplicationUser.UserType.External_User);
        }        
        form.setObject(object);
        return form;
    }
    
    public ObjectQuery<? extends Persistent> getAllContactsQuery() {
        ObjectQuery <com.jalvolio.model.ApplicationUser> query = ApplicationUser.select().where(getQueryExpression());
        query.setName(MessageVSM.ALL_USERS_AND_CONTACTS);
        return query;
    }
    
    private Expression getQueryExpression() {
        // "-1" is used as an ID that is expected to match no user, so the query returns an empty
        // list.
        if (_supplier == null) {
            List <String> auids = new ArrayList <String>();
            auids.add("-1");
            return com.jalvolio.model.ApplicationUser.ID.isContainedIn(auids);
        }
        Expression queryExp = null;
        DataSource dataSource = _supplier.getDataSource();
        // Master, external or missing data sources link contacts directly to the supplier.
        if (dataSource == null || dataSource.isMaster()||
        	dataSource.isExternal()) {
            queryExp = ApplicationUser.SUPPLIER.isEqualTo(_supplier);
        } else {
        	List <String> auids = new ArrayList <String>();
        	if (_supplier.getMasterRecord() == null) {
        		//supplier has no master record, so query the users
        		//of the suite application for this data source.
        		ObjectList <SuiteApplication> suiteApps = SuiteApplication.select().
        			where(SuiteApplication.SUPPLIER.isEqualTo(_supplier)
        				.and(SuiteApplication.NAME.isEqualTo(dataSource.getName()))).execute();
        		for (SuiteApplication suitApp : suiteApps) {
        			auids.add(suitApp.getUser().getId());
        		}
        		//no users found: match nothing
        		if (auids.isEmpty()) {
        			auids.add("-1");
        		}
        		queryExp = com.jalvolio.model.ApplicationUser.ID.isContainedIn(auids);
        	} else {
                //the supplier in this control is not a master,
        		//so its master record is used in the query.
                queryExp = ApplicationUser.SUPPLIER.isEqualTo(_supplier.getMasterRecord());
        	}
        }
        return queryExp;
    }
    
    @Override
    public void refresh() {
        //refresh needs to requery to get correct list of users based
        //on data source
        setRowLevelSecurity(getAllContactsQuery());
        super.refresh();
    }
    
    /**
     * The current query is always the row-level security query, which is rebuilt for each
     * supplier.
     */
    @Override
    public ObjectQuery <? extends Persistent> getCurrentQuery() {
        return getRowLevelSecurity();
    }

    @Override
    protected <E extends Persistent> void search(ObjectQuery<E> query, boolean forceRefresh) {
        //every time a new query is selected, and in the tablemenu, it calls search rather than refresh so we need to reset the rls
        if (query.getName().getUnTranslatedText().equals(MessageVSM.ALL_USERS_AND_CONTACTS.getUnTranslatedText())) {
            setRowLevelSecurity(getAllContactsQuery()); 
            super.search(getAllContactsQuery(), true);
        } else {
            super.search(query,true);
        }
    }

    private class CustomValueCellProvider extends DefaultTableCellProvider {

        private CustomValueCellProvider(BaseTable table) {
            super(table);
        }
        
        @Override
        public Component createTableCell(BaseTable table,int row, Attribute attribute) {
            ApplicationUser user = (ApplicationUser)table.getObject(row);
            if (attribute == ApplicationUser.USERNAME) {
                // Contact-type users have no login, so the username cell is left empty.
                String username = user.isContactType() ? "" : user.getUsername();
                return new TableCell(username, row, BaseAlignment.WEST, false);
            } else {
               return super.createTableCell(table, row, attribute);
            }
        }
        
    }


}
