/*
 * Lists application users in a table that adapts to the current saved query, links supplier and
 * organization cells to their detail pages, and turns user collections into download values.
 * setObjects reads the query name to set three filter flags and remove columns, and the insert
 * methods pass those flags to the new form, so the defaults follow whichever query was last set.
 * The cell provider renders supplier and organization cells as hyperlinks tagged with
 * Supplier.COMPANY_NAME and Organization.NAME, and doActionPerformed matches those same attributes
 * to drill to the linked record. A deleted user is committed and then synced.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.download.DownloadColumn;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Reference;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RowSelectionAction;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.table.cell.TableCell;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.Component;

public class ApplicationUserTable extends com.jalvolio.app.user.ApplicationUserTable
{
	/**
	 * Filter flags derived from the current query name in setObjects and handed to new forms by
	 * both doInsert methods; all three are cleared on every setObjects call.
	 */
	private boolean _externalFilter = false;
	private boolean _contactFilter = false;
	private boolean _unaffiliatedContactFilter = false;
	/**
	 * Set once in the constructor from Supplier.DEFINITION.isAllowed(); when false, supplier cells
	 * use the default plain rendering instead of a link.
	 */
	private boolean _supplierAccess = false;

	/**
	 * Adds the type, organization and supplier columns; setObjects may later remove the
	 * organization or supplier column depending on the query.
	 */
	public ApplicationUserTable()
    {
		// type of user
		addColumn(ApplicationUser.TYPE);
		
		// custom value cell provider
		setCellProvider(new CustomValueCellProvider(this));
		
		// organization name column
		addColumn(ApplicationUser.organization().name(), MessageVSM.ORGANIZATION);
		
		// add supplier associated with user
		addColumn(ApplicationUser.supplier().companyName(), MessageVSM.SUPPLIER);
		
		// Supplier access
		if (Supplier.DEFINITION.isAllowed())
			_supplierAccess = true;
    }
	
 	/**
 	 * Matches substrings of the untranslated query name, so the result does not depend on the
 	 * user's language. For example, a query named "Unaffiliated Contacts" contains "Contact" but
 	 * not "User", so the contact and unaffiliated flags are set and the username and last access
 	 * columns are removed.
 	 */
 	@Override
    public <E extends Persistent> void setObjects(ObjectList<E> p_objectList, ObjectQuery<E> p_currentQuery)
	{
		super.setObjects(p_objectList, p_currentQuery);
		
		// Reset before matching so flags from a previous query do not carry over; with a null
		// query all three stay false.
		_unaffiliatedContactFilter = false;
		_contactFilter = false;
		_externalFilter = false;
		
		if (p_currentQuery != null)
		{
			String currentQueryName = p_currentQuery.getName().getUnTranslatedText();
			// "Internal" is tested before "External", so a name containing both only removes the
			// supplier column and leaves the external flag false.
			if (0 <= currentQueryName.indexOf("Internal"))
			{
				this.removeColumn(ApplicationUser.supplier().companyName());
			}
			else if (0 <= currentQueryName.indexOf("External"))
			{
				_externalFilter = true;
				this.removeColumn(ApplicationUser.organization().name());
			}
			
			// Names containing both "Contact" and "User" are not treated as contact lists and keep
			// the username and last access columns.
			if (0 <= currentQueryName.indexOf("Contact") && 0 > currentQueryName.indexOf("User"))
			{
				_contactFilter = true;
				
				// Hide unnecessary columns for contacts
				this.removeColumn(ApplicationUser.USERNAME);
				this.removeColumn(ApplicationUser.LAST_ACCESS_DATE);
				if (0 <= currentQueryName.indexOf("Unaffiliated Contacts"))
					_unaffiliatedContactFilter = true;
			}
		}
	}
 	
 	@Override
    public BaseForm doInsert()
    {
    	// The cast relies on the parent building an ApplicationUserForm; the flags make the new
    	// record default to the kind of user the current list is filtered to.
    	ApplicationUserForm form = (ApplicationUserForm) super.doInsert();
    	form.setDefaultType(_externalFilter, _contactFilter, _unaffiliatedContactFilter);
    	return form;
    }
    
	@Override
	public BaseForm doInsert(Persistent p_existingObject)
	{
		// Applies the same filter-based defaults as the no-argument insert to the form the parent
		// builds from the existing object.
		ApplicationUserForm form = (ApplicationUserForm) super.doInsert(p_existingObject);
    	form.setDefaultType(_externalFilter, _contactFilter, _unaffiliatedContactFilter);
    	return form;
	}

	/*
	 * Commits the deletion and syncs the deleted user.
	 */
	@Override
	protected void doDelete(Persistent object) throws ValidationException, PersistenceException
	{
		// The cast is kept so the same user can be synced after the parent delete; the commit runs
		// before the sync so the deletion is written first.
		ApplicationUser user = (ApplicationUser) object;  
  		super.doDelete(object);
  		object.commit();
  		user.sync();
	}
    
	// Cell provider that blanks contact usernames and links supplier and organization cells
    private class CustomValueCellProvider
    extends DefaultTableCellProvider
    {
    	private CustomValueCellProvider(BaseTable table)
    	{
    		super(table);
    	}

    	@Override
    	public Component createTableCell(BaseTable table, int row, Attribute attribute)
    	{
			// Fetches the row's user up front because each special column needs it; any other
			// attribute goes to the default provider at the end.
			ApplicationUser user = (ApplicationUser) table.getObject(row);

			if (attribute == ApplicationUser.USERNAME)
    		{
				/* blank if "Contact" type user otherwise username */
				String username = user.isContactType() ? "" : user.getUsername();
    			return new TableCell(username, (row), BaseAlignment.WEST, false);
    		}
			else if (ApplicationUser.supplier().companyName().equals(attribute))
    		{
				Supplier supplier = user.getSupplier();
				// Without supplier access, or for a user with no supplier, the cell falls through
				// to the default rendering at the end.
				if (_supplierAccess && supplier != null)
				{
					// Tagged with Supplier.COMPANY_NAME, which doActionPerformed compares by
					// identity to open the supplier.
					return new HyperlinkTableCell(row, Supplier.COMPANY_NAME, supplier.toDisplay(), BaseAlignment.WEST, false);
				}
    		}
			else if (ApplicationUser.organization().name().equals(attribute))
    		{
				Organization organization = user.getOrganization();
				// Users without an organization get the default cell; otherwise the link is tagged
				// with Organization.NAME for the drill-down in doActionPerformed.
				if (organization != null)
				{
					return new HyperlinkTableCell(row, Organization.NAME, organization.getName(), BaseAlignment.WEST, false);
				}
    		}

    		return super.createTableCell(table, row, attribute);
    	}
    }
    
	/**
	 * Outside NORMAL mode, or for attributes other than the two link tags, the click goes straight
	 * to the parent unchanged.
	 */
	@Override
	public BaseForm doActionPerformed(int row, Attribute attribute)
			throws RMException {
		boolean shouldResetRowSelectionMode = false;
		try {
			// in normal mode, supplier and organization links drill to their detail pages
			if (TableMode.NORMAL == getMode()) {
				
				if (attribute == Supplier.COMPANY_NAME) {
					ApplicationUser user = (ApplicationUser) getObject(row);
					Supplier supplier = user.getSupplier();
					// open detail page for the clicked row

					Application.getInstance().drillTo(Supplier.DEFINITION, supplier.getIdentifier(), false);

					// set row selection action do nothing
					setRowSelectionAction(RowSelectionAction.DO_NOTHING);
					// While the parent handles the click, the row selection action is DO_NOTHING
					// so the parent does not also run the row's selection action; the finally
					// block restores POPUP_FORM even if drilling or the parent throws.
					shouldResetRowSelectionMode = true;
				}
				else if (attribute == Organization.NAME) {
					ApplicationUser user = (ApplicationUser) getObject(row);
					Organization organization = user.getOrganization();

					Application.getInstance().drillTo(Organization.DEFINITION, organization.getIdentifier(), false);

					// set row selection action do nothing
					setRowSelectionAction(RowSelectionAction.DO_NOTHING);
					shouldResetRowSelectionMode = true;
				}
			}
	
			return super.doActionPerformed(row, attribute);
		}
		finally {
			// reset the row selection action back to the correct value
			if (shouldResetRowSelectionMode) {
				setRowSelectionAction(RowSelectionAction.POPUP_FORM);
			}
		}
	}

	/**
	 * Turns collection-valued and suite application attributes into one CSV-escaped string per
	 * download cell; an attribute matching none of the branches goes to the parent.
	 */
	@Override
	protected Object processDownloadCollectionValue(Persistent object, DownloadColumn column, Attribute attribute)
	{
		ApplicationUser user = (ApplicationUser) object;
		Object value = null;
		Set<AdfGroup> adfGroups;
		List groupFields;
		List<String> list;
		Set<Organization> orgs;
		List orgFields;
		
		AttributePath attributePath = null;
		Attribute leftAttribute = null;
		Attribute rightAttribute = null;

		// For a path, the left part chooses the collection on the user and the right part chooses
		// which field of each element is exported.
		if (attribute instanceof AttributePath)
		{
			attributePath = (AttributePath) attribute;
			leftAttribute = attributePath.getLeft();
			rightAttribute = attributePath.getRight();
		}

		// LINKED_CATEGORIES is exported as the codes of the user's assigned categories.
		if (ObjectUtil.equals(attribute, ApplicationUser.LINKED_CATEGORIES))
		{
			leftAttribute = ApplicationUser.ASSIGNED_CATEGORIES;
			rightAttribute = Category.CODE;
		}

		if (ObjectUtil.equals(leftAttribute, ApplicationUser.ASSIGNED_GROUPS))
		{
			adfGroups = user.getAssignedGroups();
			groupFields = HrBatchProcessor.convertGroupsCollectionWithTranslation(adfGroups, rightAttribute);
			// The default group's translated name is removed from the list before it is joined.
			groupFields.remove(DefaultGroup.getInstance().getTranslatedName());
			return StringUtil.getCsvEscapedStringFromList(groupFields);
		}
		else if (ObjectUtil.equals(leftAttribute, ApplicationUser.ASSIGNED_ROLES))
		{
			adfGroups = user.getAssignedRoles();
			groupFields = HrBatchProcessor.convertGroupsCollectionWithTranslation(adfGroups, rightAttribute);
			groupFields.remove(DefaultRole.getInstance().getTranslatedName());

			// The role naming the user's own type is removed as well, by its translated name; a
			// user that is neither internal nor external keeps both of those roles in the list.
			if (user.isInternalUser())
				groupFields.remove(new Message("Internal User").getTranslatedText());
			else if (user.isExternalUser())
				groupFields.remove(new Message("External User").getTranslatedText());

			return StringUtil.getCsvEscapedStringFromList(groupFields);
		}
		else if (ObjectUtil.equals(leftAttribute, ApplicationUser.ASSIGNED_CATEGORIES))
		{	
			Set<Category> categories = user.getAssignedCategories();
			list = HrBatchProcessor.convertCollection(categories, rightAttribute);
			return StringUtil.getCsvEscapedStringFromList(list);
		}
		else if (ObjectUtil.equals(attribute, ApplicationUser.LINKED_CHILD_ORGS))
		{
			// Child organizations are exported by code, whatever the right-hand attribute is.
			List<Organization> childOrgs = user.getUserChildOrgsAsList("ESP");
			orgFields = HrBatchProcessor.convertCollection(childOrgs, Organization.CODE);
			return StringUtil.getCsvEscapedStringFromList(orgFields);
		}
		else if (HrBatchProcessor.isAttributeOfType(attribute, SuiteApplication.DEFINITION))
		{
			SuiteApplication suiteApplication;
			String columnLabel = column.getLabel();
			String applicationName = null;

			// find the application name by looking for ".<appName>." in the column label
			for (String appName : SuiteApplicationDefinition.SUITE_APP_NAMES) {
				if (columnLabel.indexOf("." + appName + ".") >= 0) {
					applicationName = appName;
					break;
				}
			}

			// No matching name in the label, or a user without that application, gives a null
			// cell.
			suiteApplication = applicationName == null ? null : user.getSuiteApplication(applicationName);
			if (suiteApplication == null)
				return null;

			// for groups and roles, get the list of names
			if (ObjectUtil.equals(attributePath, ApplicationUser.applications().groups()))
			{
				leftAttribute = ApplicationUser.applications().assignedGroups();
				rightAttribute = AdfGroup.NAME;
			}
			else if (ObjectUtil.equals(attributePath, ApplicationUser.applications().roles()))
			{
				leftAttribute = ApplicationUser.applications().assignedRoles();
				rightAttribute = AdfGroup.NAME;
			}

			if (ObjectUtil.equals(leftAttribute, ApplicationUser.applications().assignedGroups()))
			{
				adfGroups = suiteApplication.getAssignedGroups();
				groupFields = HrBatchProcessor.convertGroupsCollectionWithTranslation(adfGroups, rightAttribute);
				return StringUtil.getCsvEscapedStringFromList(groupFields);
			}
			else if (ObjectUtil.equals(leftAttribute, ApplicationUser.applications().assignedRoles()))
			{
				adfGroups = suiteApplication.getAssignedRoles();
				groupFields = HrBatchProcessor.convertGroupsCollectionWithTranslation(adfGroups, rightAttribute);
				return StringUtil.getCsvEscapedStringFromList(groupFields);
			}
			else if (ObjectUtil.equals(attributePath, ApplicationUser.applications().organizationModule())
				|| ObjectUtil.equals(attributePath, ApplicationUser.applications().moduleVisibility()))
			{
				// map the visible module names to the known visibility modules
				Set<SourcingVisibilityModuleEnum> moduleSet = new LinkedHashSet<SourcingVisibilityModuleEnum>();
				// Each visible module name is matched case-insensitively to an enum constant;
				// unknown names are skipped, and the LinkedHashSet drops duplicates while keeping
				// first-seen order.
				for (String defaultOrgModule : suiteApplication.getModuleVisibility())
				{
					for (SourcingVisibilityModuleEnum module : SourcingVisibilityModuleEnum.values())
					{
						if (defaultOrgModule.equalsIgnoreCase(module.name()))
						{
							moduleSet.add(module);
							break;
						}
					}
				}

				list = new ArrayList<String>();
				for (SourcingVisibilityModuleEnum module : moduleSet)
				{
					// Reference-code columns get the constant name, the others its translated
					// label.
					list.add(column.isUseReferenceCode() ? module.name() : module.getMessage().getTranslatedText());
				}

				return StringUtil.getCsvEscapedStringFromList(list);
			}
			else
			{
				// Business units and associated organizations are recognised by the name prefix of
				// the sub-attribute and exported through its organization field; any other
				// sub-attribute is read as a single value.
				Attribute subAttribute = HrBatchProcessor.getSubAttributeOfType(attribute, SuiteApplication.DEFINITION);
				if (subAttribute.getFullName().startsWith(SuiteApplication.businessUnits().getName()))
				{
					rightAttribute = HrBatchProcessor.getSubAttributeOfType(subAttribute, Organization.DEFINITION);
					orgs = suiteApplication.getBusinessUnits();
					orgFields = HrBatchProcessor.convertCollection(orgs, rightAttribute);
					return StringUtil.getCsvEscapedStringFromList(orgFields);
				}
				else if (subAttribute.getFullName().startsWith(SuiteApplication.associatedOrganizations().getName()))
				{
					rightAttribute = HrBatchProcessor.getSubAttributeOfType(subAttribute, Organization.DEFINITION);
					orgs = suiteApplication.getAssociatedOrganizations();
					orgFields = HrBatchProcessor.convertCollection(orgs, rightAttribute);
					return StringUtil.getCsvEscapedStringFromList(orgFields);
				}
 
				value = suiteApplication.getValue(subAttribute);

				// Raw values are kept for reference-code columns; otherwise the first day of the
				// week is turned from its number into a day name, and coded preferences are
				// decoded through a reference category into translated text.
				if (value != null && !column.isUseReferenceCode())
				{
					String category = null;
					if (ObjectUtil.equals(attributePath, ApplicationUser.applications().firstDayOfTheWeekPref()))
						value = DateUtil.getDayOfWeekName(Integer.parseInt(String.valueOf(value)));
					else if (ObjectUtil.equals(attributePath, ApplicationUser.applications().language()))
						category = "sourcing_language";
					else if (ObjectUtil.equals(attributePath, ApplicationUser.applications().homepage()))
						category = "sourcing_homepage";
					else if (ObjectUtil.equals(attributePath, ApplicationUser.applications().defaultWizardMode()))
						category = "sourcing_wizard_mode";
					else if (ObjectUtil.equals(attributePath, ApplicationUser.applications().dateFormat()))
						category = "sourcing_date_format";
					else if (ObjectUtil.equals(attributePath, ApplicationUser.applications().numberFormat()))
						category = "sourcing_number_format";
					else if (ObjectUtil.equals(attributePath, ApplicationUser.applications().landingPage()))
						category = "contract_management_landing_page";

					// Attributes without a category, such as the day of the week, keep the value
					// set above.
					if (category != null)
						value = Reference.decode(category, String.valueOf(value)).getTranslatedText();
				}

				return value;
			}
		}

		return super.processDownloadCollectionValue(object, column, attribute);
	}
	
    /**
     * If any selected user is not a contact, the user-specific prompt is shown; only an
     * all-contact or empty selection gets the parent's prompt.
     */
    @Override
    protected Message getDeletePrompt()
    {
    	List<Persistent>  users = getSelectedObjects();
    	for (Persistent user : users)
    	{
    		if (!((ApplicationUser)user).isContactType())
    			return MessageVSM.ARE_YOU_SURE_DELETE_USER;
    	}
        return super.getDeletePrompt();
    }
}
