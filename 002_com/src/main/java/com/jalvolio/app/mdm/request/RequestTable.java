/*
 * Table of requests showing id, type, creator, creation date, assignee, contract description,
 * status and last comment. A custom cell provider renders contract and sourcing link attributes.
 * Each becomes a hyperlink only when the current user has the matching suite app (ECM or ESP);
 * otherwise it shows plain text, or a none label when nothing is linked. Clicking a link cell
 * opens its URL in a new browser window and suppresses the row popup for that click only. The
 * assigned-user search control becomes a dropdown of distinct assignees when there are at most
 * fifty.
 */
package com.jalvolio.app.mdm.request;

import com.jalvolio.app.pm.sourcingevent.SourcingEventHelper;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RowSelectionAction;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.table.cell.TableCell;

import nextapp.echo2.app.Component;
import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;

public class RequestTable extends BaseTable {
    /**
     * Both flags are read once in the constructor. Cell rendering uses them to choose between a
     * hyperlink and plain text.
     */
    private boolean isContractAppEnbled;
    private boolean isSourcingAppEnabled;

    public RequestTable() {
        super(Request.DEFINITION);

        // Customize columns within table
        addColumn(Request.ID, true);
        addColumn(Request.TYPE);
        addColumn(Request.CREATED_BY);
        addColumn(Request.CREATION_DATE);
        addColumn(Request.ASSIGNED_USER);
        addColumn(Request.CONTRACT_DESCRIPTION);
        addColumn(Request.STATUS);
        addColumn(Request.lastComment().description(),Request.LAST_COMMENT.getColumnLabel());
        
        setCellProvider(new CustomValueCellProvider(this));
        // The suite flags are captured at construction, so a table already built keeps the values
        // it read then.
        ApplicationUser user = (ApplicationUser)Application.getInstance().getApplicationUser();
        isContractAppEnbled = user.isSuiteAppEnabled("ECM");
        isSourcingAppEnabled = user.isSuiteAppEnabled("ESP");
    }
    
    
	@Override
	public FormControl createSearchControl(Attribute attribute) {
		
		return super.createSearchControl(attribute);
	}


    /**
     * This is an inner class so it can read the outer table's app flags while building cells.
     */
    private class CustomValueCellProvider extends DefaultTableCellProvider {

        private CustomValueCellProvider(BaseTable table) {
            super(table);
        }

        @Override
        public Component createHeaderCell(BaseTable table, Attribute attribute) {

            return super.createHeaderCell(table, attribute);
        }

        @Override
        public Component createTableCell(BaseTable table, int row, Attribute attribute) {
            // Contract link cases: with no contract, a none cell; with ECM off, the contract name
            // as plain text; with ECM on, a hyperlink labelled with that name.
            if( Request.CONTRACT_LINK.equals(attribute) ){
                Request request = (Request)table.getObject(row);
                if(request.getContract() != null){
                    if(!isContractAppEnbled){
                        return new TableCell(request.getContract().getName(), row, BaseAlignment.WEST, false);
                    }else{
                        // The getter's value is written back through the setter before the
                        // hyperlink cell is built.
                        request.setContractLink(request.getContractLink());
                        return  new HyperlinkTableCell(row, Request.CONTRACT_LINK, request.getContract().getName(), BaseAlignment.WEST, false);
                    }
                }else{
                    return new TableCell(Message.NONE, row, BaseAlignment.WEST, false);
                }
            }else if(Request.SOURCING_LINK.equals(attribute) ){
                 Request request = (Request)table.getObject(row);
                 // This mirrors the contract case, keyed on the sourcing event code and the ESP
                 // flag.
                 if(request.getSourcingEventCode() != null){
                     if(!isSourcingAppEnabled){
                         return new TableCell(request.getSourcingEventCode(), row, BaseAlignment.WEST, false);
                     }else{
                         // The code is resolved to an event id and then to a URL, which is stored
                         // on the request. doActionPerformed later reads it back through
                         // getSourcingLink.
                         String sourcingEventId = SourcingEventHelper.getInstance().getSourcingEventId(request.getSourcingEventCode());
                         String goToEventUrl = SourcingEventHelper.getInstance().getSourcingEventUrl(sourcingEventId);
                         request.setSourcingLink(goToEventUrl);
                         return  new HyperlinkTableCell(row, Request.SOURCING_LINK, request.getSourcingEventCode(), BaseAlignment.WEST, false);
                     }
                 }else{
                     return new TableCell(Message.NONE, row, BaseAlignment.WEST, false);
                 }

            }else
                return super.createTableCell(table, row, attribute);
        }

        @SuppressWarnings("unchecked")
		@Override
        public FormControl createSearchControl(BaseTable table, Attribute attribute) {
        	// This is an identity comparison against the attribute constant.
        	if (attribute == Request.ASSIGNED_USER) {
                // When a row-level security filter exists, it is ANDed with the not-null
                // condition. The count and the options then cover only requests visible under that
                // filter.
                Expression rls = Request.DEFINITION.getRowLevelSecurity().getWhere();
                // count the number of users we can search on
                Expression expr = Request.ASSIGNED_USER.isNotNull();
                if (rls != null) {
                    expr = rls.and(expr);
                }
                
                // Counts distinct assigned users; the result list holds that single count.
                AttributeQuery queryCount = Request.selectCount(Request.ASSIGNED_USER).where(expr);
                queryCount.setDistinct(true);
                AttributeList<Integer> countList = queryCount.execute();
                int count = countList.get(0);
                // threshold for number of options we will render in a drop down control
                if (count > 50) {
                    // With 51 distinct assignees the default control is used; with 50 a dropdown
                    // is built.
                    return super.createSearchControl(table, attribute);
                }
                
                // Collects the distinct assignee ids under the same filter used for the count.
                AttributeQuery query = Request.select(Request.assignedUser().id()).where(expr);
                query.setDistinct(true);
                AttributeList<Long> list = query.execute();
                
                // With no assignees there would be no options, so the default control is kept.
                if (list.isEmpty()) {
                    return super.createSearchControl(table, attribute);
                }
                
                // Loads the users for those ids sorted by display name, which sets the option
                // order.
                ObjectList<com.jalvolio.model.ApplicationUser> userList = com.jalvolio.model.ApplicationUser.select().where(com.jalvolio.model.ApplicationUser.ID.isContainedIn(list)).orderBy(com.jalvolio.model.ApplicationUser.DISPLAY_NAME).execute();
                
                SelectControl select = new SelectControl();
                for (com.jalvolio.model.ApplicationUser user : userList) {
                    select.addOption(user);
                }
                return select;
            }
        	
        	return super.createSearchControl(table, attribute);
        }
    }
    
    /**
     * For a link attribute, the URL stored on that row's request opens in a new browser window.
     * DO_NOTHING is then set so the call to super does not pop up the row form. The finally block
     * restores POPUP_FORM whether super returns or throws, so only this click is affected.
     */
    @Override
    public BaseForm doActionPerformed(int row, Attribute attribute) throws RMException {
        try {
            if( Request.CONTRACT_LINK.equals(attribute) ){
                String features = "resizable,scrollbars,addressbar,status,location";
                BrowserOpenWindowCommand cmd;
                // The current time in milliseconds is used as the window name, so repeated clicks
                // normally open separate windows.
                cmd = new BrowserOpenWindowCommand(((Request)getObject(row)).getContractLink(), "" + System.currentTimeMillis(), features);
                Application.getInstance().enqueueCommand(cmd);
                setRowSelectionAction(RowSelectionAction.DO_NOTHING);
            }
    
            if( Request.SOURCING_LINK.equals(attribute) ){
                String features = "resizable,scrollbars,addressbar,status,location";
                BrowserOpenWindowCommand cmd;
                    cmd = new BrowserOpenWindowCommand(((Request)getObject(row)).getSourcingLink(), "" + System.currentTimeMillis(), features);
                    Application.getInstance().enqueueCommand(cmd);
                    setRowSelectionAction(RowSelectionAction.DO_NOTHING);
            }
       
            return super.doActionPerformed(row, attribute);
        }finally {
            setRowSelectionAction(RowSelectionAction.POPUP_FORM);
        } 
    }
}
