package com.jalvolio.model.mdm;

import com.melnenix.sync.service.SynchronizationException;
import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.gateway.preference.LandingApplicationPreference;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.app.mdm.supplier.action.ApproveSupplierAction;
import com.jalvolio.app.mdm.user.AdministerContactsAction;
import com.jalvolio.app.mdm.user.AdministerUsersAction;
import com.jalvolio.app.mdm.user.CreateContactAction;
import com.jalvolio.app.mdm.user.CreateExternalContactAction;
import com.jalvolio.app.mdm.user.CreateExternalUserAction;
import com.jalvolio.app.mdm.user.CreateInternalContactAction;
import com.jalvolio.app.mdm.user.CreateInternalUserAction;
import com.jalvolio.app.mdm.user.ManageAllApplicationsAction;
import com.jalvolio.app.mdm.user.SupplierDSAttribute;
import com.jalvolio.app.pm.task.action.AssignTaskAction;
import com.jalvolio.bpm.WorkflowUser;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationRegistry;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.LanguagePhrase;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.job.JobThread;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.TimeZone;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.CurrencyAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.mdm.attributes.UserCategoryAttributes;
import com.jalvolio.model.mdm.attributes.UserChildOrgAttributes;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.model.suiteapplication.attributes.SuiteApplicationAttributes;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.CloneSetting;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryUtil;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.security.Group.GroupType;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.Role;
import com.jalvolio.security.SystemSystemUser;
import com.jalvolio.security.contracts.IOUploaderECMUser;
import com.jalvolio.security.contracts.SchedulerECMUser;
import com.jalvolio.security.contracts.SixPoundSignsECMUser;
import com.jalvolio.security.contracts.SourcingAdminECMUser;
import com.jalvolio.security.contracts.SystemECMUser;
import com.jalvolio.security.contracts.ThirdPartySignAdminECMUser;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.CookieUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.UuidUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApplicationUser extends com.jalvolio.model.ApplicationUser
{

	public static enum UserType
	{
		Internal_User, Internal_Contact, External_User, External_Contact, Contact
	}

	private static Map<UserType, Message> userTypeMessageMap = new HashMap<UserType, Message>();

	static
	{
		userTypeMessageMap.put(UserType.Internal_User, MessageVSM.INTERNAL_USER);
		userTypeMessageMap.put(UserType.Internal_Contact, MessageVSM.INTERNAL_CONTACT);
		userTypeMessageMap.put(UserType.External_User, MessageVSM.EXTERNAL_USER);
		userTypeMessageMap.put(UserType.External_Contact, MessageVSM.EXTERNAL_CONTACT);
		userTypeMessageMap.put(UserType.Contact, MessageVSM.CONTACT);
	}
	
	public static UserType getUserTypeEnum(String text)
	{
		   if(text != null)
		   {
		      text = text.trim();
		      for(UserType userType: UserType.values())
		      {
		        // The text matches either the enum name (case-insensitive, after trimming) or the
		        // exact translated or untranslated label. Null or unmatched text yields null.
		        if(text.equalsIgnoreCase(userType.name()))
		        {
		          return userType;
		        }
		        // Every enum constant must have an entry in userTypeMessageMap, or this lookup
		        // throws.
		        Message message = userTypeMessageMap.get(userType);
		        if (text.equals(message.getTranslatedText()) || text.equals(message.getUnTranslatedText()))
			    {
		    	  return userType;
		        }
		      }
		   }
		return null;
	}
	
	private Set<UserCategory> _userCategories = null;
	protected ApplicationUser()
	{
	}

	/**
	 * The name of the company used for the suite's
	 * application account.
	 */
	public static final String APPLICATION_ACCOUNT_COMPANY_NAME = "Examplecorp";

	private static final ApplicationUserAttributes ATTRIBUTES = new ApplicationUserAttributes();

	/**
	 * The applications this user has. This Set of objects
	 * defines whether this user is enabled and if the user
	 * has settings for an application.
	 */
	public static final Attribute APPLICATIONS = DEFINITION.getAttribute("applications");

	/**
	 * The status value for active contacts.
	 */
	public static final String NONE = "None";

	/**
	 * The value for suspended users.
	 */
	public static final String INACTIVE = MessageCommon.INACTIVE_LOWER_CASE.getUnTranslatedText();

	/**
	 * The unique identifier of the user
	 */
	public static final Attribute UU_ID = DEFINITION.getAttribute("uuId");

	/**
	 * The defining supplier of the user for External users
	 */
	public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");

	/**
	 * The type of User
	 */
	public static final Attribute TYPE = DEFINITION.getAttribute("type");

	/**
	 * The user's parent organization.
	 */
	public static final Attribute ORGANIZATION = DEFINITION.getAttribute("organization");

	/**
	 * The set of child organizations assigned to this user for a specific application
	 */
	public static final Attribute USER_CHILD_ORGS = DEFINITION.getAttribute("userChildOrgs");

	/**
	 * ID if this user was synced in from an outside system
	 */
	public static final Attribute EXTERNAL_SOURCE_ID = DEFINITION.getAttribute("externalSourceId");

	/**
	 * Name of external system this user was synced in from.
	 */
	public static final Attribute EXTERNAL_SOURCE_NAME = DEFINITION.getAttribute("externalSourceName");

	/**
	 * Unique identifier for unauthenticated users
	 */
	public static final Attribute USER_IDENTIFIER = DEFINITION.getAttribute("userIdentifier");

	/**
	 * The categories assigned to this user
	 */
	public static final Attribute USER_CATEGORIES = DEFINITION.getAttribute("userCategories");

	/**
	 * A work-around for a UI control that can display values or int keys.
	 */
	public static final Attribute LINKED_CHILD_ORGS = DEFINITION.getAttribute("linkedChildOrgs");

	/**
	 * A work-around for a UI control that can display values or int keys.
	 */
	public static final Attribute LINKED_CATEGORIES = DEFINITION.getAttribute("linkedCategories");

	/**
	 * The user's landing application - the application that will appear
	 * when the user logs in.
	 */
	public static final Attribute LANDING_APPLICATION = DEFINITION.getAttribute("landingApplication");

	/**
	 * The user's landing application - the application that will appear
	 * when the user logs in.
	 */
	public static final LandingApplicationPreference LANDING_APPLICATION_PREFERENCE = new LandingApplicationPreference();

	/**
	 * The user's preferred currency.
	 */
	public static final Attribute CURRENCY_PREFERENCE = DEFINITION.getAttribute("currencyPreference");

	/**
	 * The user preference for whether or not to send an email for an Inbox Item.
	 */
	public static final Attribute SEND_EMAIL_FOR_INBOX_ITEM = DEFINITION.getAttribute(
			"sendEmailForInboxItem");

	/**
	 * The original user status for when a user is uploading (uploading Supplier contacts)
	 */
	public static final Attribute UPLOAD_STATUS = DEFINITION.getAttribute("uploadStatus");

	/**
	 * Whether this user is an ECM system user
	 */
	public static final Attribute ECM_SYSTEM_USER = DEFINITION.getAttribute("ecmSystemUser");

	/**
	 * Indicates if the User is a supplier contact and if so, if they are the primary contact for
	 * that supplier
	 */
	public boolean isPrimaryContactForSupplier()
	{
		boolean isPrimary = false;
		Supplier supplier = getSupplier();
		if (supplier != null)
		{
			ApplicationUser primaryContact = supplier.getPrimaryContact();
			if (primaryContact != null)
			{
				if (primaryContact.getId().equals(getId()))
				{
					isPrimary = true;
				}
			}
		}
		return isPrimary;
	}

	/**
	 * Checks if the password of the user has expired
	 *
	 * @return true if the password has expired
	 */
	public boolean hasPasswordExpired()
	{
		// An admin's password counts as expired only before the first login, once the expiration
		// date has passed.
		if (isAdminUser())
		{
			if (getLastAccessDate() == null && hasExpirationDatePassed())
			{
				return true;
			}
		} else if (isSystemUser())
		{
			return false;
		} else
		{
			if (!canAuthenticate())
			{
				return false;
			}

			// Any password source other than "SSM", including null, always counts as expired for
			// users who authenticate here.
			if (!"SSM".equals(getPasswordSource()))
			{
				return true;
			} else
			{
				if (Boolean.TRUE.equals(isTemporaryPassword()))
				{
					return true;
				} else
				{
					return hasExpirationDatePassed();
				}
			}
		}
		return false;
	}

	/**
	 * Gets the number of applications registered for this user.
	 *
	 * @return the number of applications registered for this user
	 */
	public int getApplicationCount()
	{
		return getApplications().size();
	}

	/**
	 * Adds the application to this user.
	 *
	 * @param application to be added to this user
	 */
	public void addApplication(SuiteApplication application)
	{
		application.setUser(this);
		// The owning user is set even when the application is already present, so a duplicate
		// argument is still re-pointed at this user.
		if (!getApplications().contains(application))
		{
			getApplications().add(application);
		}
	}

	/**
	 * Removes the application from this user.
	 *
	 * @param application to be removed from this user
	 */
	public void removeApplication(SuiteApplication application)
	{
		getApplications().remove(application);
	}

	/**
	 * Removes all applications from this user.
	 */
	public void removeAllApplications()
	{
		getApplications().clear();
	}

	/**
	 * Accesses all the applications for this user.
	 */
	public Set<SuiteApplication> getApplications()
	{
		return (Set<SuiteApplication>) getValue(APPLICATIONS, false);
	}

	public List<SuiteApplication> getOrCreateSuiteApplications()
	{
		return getOrCreateSuiteApplications(true);
	}

	/**
	 * Fetches the list of existing applications associated with this
	 * user. Any applications installed but not linked to the user
	 * are created, disabled and associated with the user. For an
	 * administrator all applications are enabled.
	 *
	 * @param saveApplication whether newly created applications are saved
	 * @return the sorted list of applications for this user, including new instances
	 *         of installed applications that the user hasn't yet subscribed to
	 */
	public List<SuiteApplication> getOrCreateSuiteApplications(boolean saveApplication)
	{
		// avoid modifying the underlying Set of applications for this user
		List<SuiteApplication> userApps = new ArrayList<>(getApplications());
		List<SuiteApplicationDefinition> installedProducts = SuiteApplicationsProperty.getInstance().getInstalledApps();
		for (SuiteApplicationDefinition product : installedProducts)
		{
			boolean exists = false;
			for (SuiteApplication app : userApps)
			{
				// Names are compared case-insensitively. Only installed products the user lacks
				// get a new disabled instance.
				if (app.getName().equalsIgnoreCase(product.getName()))
				{
					exists = true;
					break;
				}
			}
			if (!exists)
			{
				// create and disable this application
				SuiteApplication app = SuiteApplication.DEFINITION.newInstance();
				app.setEnabled(false);
				app.setName(product.getName());
				app.setUser(this);
				app.setCreatedBy(this);
				addApplication(app);

				// When saveApplication is false the new instances are unsaved unless a later step
				// saves them. The admin branch below commits them anyway.
				if (saveApplication)
				{
					try
					{
						app.saveOrUpdate();
					}
					catch (PersistenceException e)
					{
						throw new RMRuntimeException(e);
					}
				}

				// The loop adds to the copy, not the set being iterated, so there is no concurrent
				// modification.
				userApps.add(app);
			}
		}

		// always enable the suite application for the administrator
		if (isAdminUser())
		{
			for (SuiteApplication app : userApps)
			{
				if (!app.isEnabled())
				{
					app.setEnabled(true);
					try
					{
						// Admin users get every application enabled and committed, including ones
						// that were just created.
						app.commit(); // app might be new, so save
					}
					catch (PersistenceException e)
					{
						throw new RMRuntimeException(e);
					}

				}
			}
		}
		// This relies on SuiteApplication's natural ordering.
		Collections.sort(userApps);
		return userApps;
	}

	public void addOrUpdateSuiteApplications(Supplier masteredDataSourceSupplier) throws PersistenceException
	{
		addOrUpdateSuiteApplications(masteredDataSourceSupplier, true);
	}

	public void addOrUpdateSuiteApplications(Supplier masteredDataSourceSupplier, boolean doSave)
			throws PersistenceException
	{
		Supplier supplier = getSupplier();
		if (supplier == null)
		{
			return;
		}
		// Suppliers are grouped by data source name, which is matched against the suite
		// application name below.
		Map<String, List<Supplier>> dataSourceMap = new HashMap<String, List<Supplier>>();
		if (supplier.getDataSource() != null)
		{
			List<Supplier> suppliers = new LinkedList<Supplier>();
			suppliers.add(supplier);
			dataSourceMap.put(supplier.getDataSource().getName(), suppliers);
		}
		for (Supplier source : supplier.getMasterSupplierSourceRecords())
		{
			if (source.getDataSource() != null)
			{
				List<Supplier> suppliers = dataSourceMap.get(source.getDataSource().getName());
				if (suppliers == null)
				{
					suppliers = new LinkedList<Supplier>();
				}
				suppliers.add(source);
				dataSourceMap.put(source.getDataSource().getName(), suppliers);
			}
		}
		for (SuiteApplication suiteApp : getOrCreateSuiteApplications(false))
		{
			if (suiteApp.getSupplier() == null)
			{
				List<Supplier> suppliers = dataSourceMap.get(suiteApp.getName());
				// An application is bound automatically only when exactly one supplier record
				// shares its name. Zero or several matches fall back to the mastered supplier
				// argument.
				if (suppliers != null && suppliers.size() == 1)
				{
					// if the user is an external contact and this supplier is not a master record
					// enable the suite application by default
					if (!supplier.isMaster() && isExternalContact())
					{
						suiteApp.setEnabled(true);
					}
					// Get the appropriate Supplier from the list that we are currently iterating
					suiteApp.setSupplier(suppliers.get(0));
				}
				else
				{
					if (masteredDataSourceSupplier != null && masteredDataSourceSupplier.getDataSource() != null)
					{
						String dataSourceName = masteredDataSourceSupplier.getDataSource().getName();
						if (dataSourceName.equals(suiteApp.getName()))
						{
								if (isExternalContact())
								{
									suiteApp.setEnabled(true);
								}
								suiteApp.setSupplier(masteredDataSourceSupplier);
						}
					}
				}
			}
			// Every application is saved when doSave is true, including ones that were not
			// changed.
			if (doSave)
			{
				suiteApp.saveOrUpdate();
			}
		}
	}

	public void addOrUpdateSuiteApplications() throws PersistenceException
	{
		addOrUpdateSuiteApplications(null, true);
	}

	/**
	 * Modifies the set of suite applications for this user.
	 *
	 * @param applications a set of applications this user has
	 */
	protected void setApplications(Set<SuiteApplication> applications)
	{
		setValue(APPLICATIONS, applications, false);
	}

	/**
	 * Returns a new instance of the single-valued attribute definitions for the applications to which the user
	 * has subscribed to.
	 * <em>intended for 'where' clauses only.</em>
	 *
	 * @return a new instance of the single-valued attribute definitions for this user
	 */
	public static SuiteApplicationAttributes applications()
	{
		return ATTRIBUTES.applications();
	}

	@Override
	protected void onUpdate() throws RMException
	{
		super.onUpdate();
	}

	@Override
	protected void onDelete() throws RMException
	{
		super.onDelete();
	}

	@Override
	protected void cascadeDelete(boolean physical) throws PersistenceException
	{
		super.cascadeDelete(physical);
		// If we have a supplier, and we are the primary contact for it, then remove that.
		Supplier supplier = getSupplier();

		if (supplier != null)
		{
			// If the deleted user is the supplier's primary contact, the link is cleared and the
			// supplier is reprocessed.
			if (equals(supplier.getPrimaryContact()))
			{
				supplier.setPrimaryContact(null);

				DataSourceProcessorManager.getInstance().process( supplier );
			}
		}
	}

	@Override
	protected void onInsert() throws RMException
	{
		super.onInsert();
	}

	public void sync()
	{
		// Sync is skipped during login and before system initialization.
		if( !isLoggingIn() && SystemInitializer.isInitialized() )
		{
			if( isExternal() )
			{
				Supplier supplier = getSupplier();
				if( supplier == null )
				{
					return;
				}
				DataSource dataSource = supplier.getDataSource();
				if( dataSource == null )
				{
					return;
				}
				// External users of a non-master external data source are not synced here.
				if( !dataSource.isMaster() && dataSource.isExternal() )
				{
					return;
				}
			}
			try
			{
				if( s_log.isDebugEnabled() )
				{
					s_log.debug( "Syncing user: " + getDisplayName() + "UUID(" + getUuId() + ")" + "EMAIL(" + getEmail() + ")" );
				}
				// A sync failure is logged and not rethrown, so callers such as suspend() still
				// complete.
				VSMDataSyncHelper.getInstance().getUserSyncService().sync( getId().toString() );
			}
			catch( SynchronizationException e )
			{
				s_log.error( "failed syncing user " + getDisplayName() + "(" + getId() + ")" + e.getStackTrace() );
			}
		}
	}

	/**
	 * Determines if this user is an enterprise user as opposed to a contact.
	 */
	public boolean isInternalUser()
	{
		return UserType.Internal_User.name().equals( getType() );
	}

	/**
	 * Determines if this user is an internal contact.
	 */
	public boolean isInternalContact()
	{
		return UserType.Internal_Contact.name().equals( getType() );
	}

	/**
	 * Determines if this user is an unaffiliated contact
	 */
	public boolean isUnaffiliatedContact()
	{
		return UserType.Contact.name().equals( getType() );
	}

	/**
	 * Determines if this user is an external user as opposed to a contact.
	 */
	public boolean isExternalUser()
	{
		return UserType.External_User.name().equals( getType() );
	}

	/**
	 * Determines if this user is an external contact.
	 */
	public boolean isExternalContact()
	{
		return UserType.External_Contact.name().equals( getType() );
	}

	public boolean isInternal()
	{
		return isInternalUser() || isInternalContact();
	}

	public boolean isExternal()
	{
		return isExternalUser() || isExternalContact();
	}

	public boolean isUserType()
	{
		return isInternalUser() || isExternalUser();
	}

	public boolean isContactType()
	{
		return (isInternalContact() || isExternalContact() || isUnaffiliatedContact());
	}

	/**
	 * Contacts are suspended when their user status is inactive.
	 */
	public boolean isSuspended()
	{
		if (isContactType())
		{
			// For contacts the status string alone decides suspension: "inactive" means suspended
			// and "None" means active.
			return INACTIVE.equals(getUserStatus());
		}
		else
		{
			return super.isSuspended();
		}
	}

	/**
	 * Contacts are active when their user status is "None".
	 */
	public boolean isActive()
	{
		if (isContactType())
		{
			return NONE.equals(getUserStatus());
		}
		else
		{
			return super.isActive();
		}
	}

	private void suspendContact() throws PersistenceException
	{
		setUserStatus(INACTIVE);
		commit();
	}

	private void unsuspendContact() throws PersistenceException
	{
		setUserStatus(NONE);
		commit();
	}

	@Override
	public void disableLogin(boolean excessiveLoginFailures) throws PersistenceException
	{
		super.disableLogin(excessiveLoginFailures);
		sync();
	}

	@Override
	public void suspend() throws PersistenceException
	{
		if (isContactType())
		{
			suspendContact();
		}
		else
		{
			super.suspend();
		}
		// All applications are disabled after either kind of suspension. activate() does not
		// enable them again.
		disableApplications();
		sync();
	}

	@Override
	public void activate() throws RMException
	{
		activate(true);
	}

	public void activateNoSync() throws RMException
	{
		activate(false);
	}

	private void activate(boolean doSync) throws RMException
	{
		if (isContactType())
		{
			unsuspendContact();
		}
		else
		{
			super.activate();
		}

		if (doSync)
		{
			sync();
		}

	}
	/**
	 * Disables all of the applications for this user.
	 */
	public void disableApplications()
	{
		try
		{
			for (SuiteApplication app : getApplications())
			{
				app.suspendAndSave();
			}
		}
		catch (PersistenceException e)
		{
			throw new RMRuntimeException(e);
		}
	}

	/**
	 * Checks if this user is disabled for all applications.
	 *
	 * @return true if this user is disabled for all applications, false if an application is enabled
	 */
	public boolean isDisabledForApplications()
	{
		for (SuiteApplication app : getApplications())
		{
			if (app.isEnabled())
			{
				return false;
			}
		}

		return true;
	}

	public boolean canAdministerInternalUsers(ApplicationUser thatUser)
	{
		return canAdministerUsers(thatUser) && (isInternal() || isAdminUser());
	}

	public boolean canAdministerExternalUsers(ApplicationUser thatUser)
	{
		return canAdministerUsers(thatUser);
	}

	public boolean canAdministerUsers(ApplicationUser thatUser)
	{
		AdministerUsersAction action = new AdministerUsersAction();
		// Unsaved or null targets are checked only against the action's permission, with no
		// per-user check.
		if (thatUser != null && thatUser.isSaved())
		{
			return action.isAllowed() && action.isEnabledFor(thatUser);
		}
		else
		{
			return action.isAllowed();
		}
	}

	/**
	 * Checks to see if the permissions for administering a contact
	 * are sufficient. For a saved contact the action must also be
	 * enabled for that contact.
	 *
	 * @param thatUser the contact to administer
	 * @return true if contacts may be administered
	 */
	public boolean canAdministerContacts(ApplicationUser thatUser)
	{
		AdministerContactsAction action = new AdministerContactsAction();
		if (thatUser != null && thatUser.isSaved())
		{
			return action.isAllowed() && action.isEnabledFor(thatUser);
		}
		else
		{
			return action.isAllowed();
		}
	}

	public boolean canApproveSuppliers()
	{
		ApproveSupplierAction approveAction = new ApproveSupplierAction();
		return approveAction.isAllowed();
	}

	public boolean canEditTaskDurationFields()
	{
		AssignTaskAction assignTaskAction = new AssignTaskAction();
		return assignTaskAction.isAllowed();
	}

	public boolean canCreateInternalUsers()
	{
		CreateInternalUserAction action = new CreateInternalUserAction();
		return action.isAllowed();
	}

	public boolean canCreateExternalUsers()
	{
		CreateExternalUserAction action = new CreateExternalUserAction();
		return action.isAllowed();
	}

	public boolean canCreateInternalContacts()
	{
		CreateInternalContactAction action = new CreateInternalContactAction();
		return action.isAllowed();
	}

	public boolean canCreateExternalContacts()
	{
		CreateExternalContactAction action = new CreateExternalContactAction();
		return action.isAllowed();
	}
	
	public boolean canCreateContacts()
	{
		CreateContactAction action = new CreateContactAction();
		return action.isAllowed();
	}

	public boolean canCreateEditTaskRule()
	{
		return canEditTaskDurationFields();
	}
	
	public boolean canManageOtherApplications(ApplicationUser thatUser)
	{
		ManageAllApplicationsAction action = new ManageAllApplicationsAction();
		if (thatUser != null && thatUser.isSaved())
		{
			return action.isAllowed() && action.isEnabledFor(thatUser);
		}
		else
		{
			return action.isAllowed();
		}
	}

	/**
	 * Accesses the uuId of the application user
	 *
	 * @return a uuId of the application user
	 */
	public String getUuId()
	{
		return (String) getValue(UU_ID, false);
	}

	/**
	 * Accesses the uuId of the application user
	 *
	 * @param uuId of the application user
	 */
	public void setUuId(String uuId)
	{
		setValue(UU_ID, uuId, false);
	}

    public void setUuidAndContactUserName(boolean isContact) {
        String uuId = UuidUtil.newUuid();
        setUuId(uuId);
        if (isContact) {
            // Contacts use the generated UUID as their username.
            setUsername(uuId);
        }
    }

	/**
	 * Gets the text of the forget username email
	 */
	public String getForgetUsernameBodyText()
	{
		Message bodyOrig = null;
		String arg0 = "{0}";
		String arg1 = null;
		if(isExternalUser())
		{
			bodyOrig = MessageVSM.FORGOT_USERNAME_BODY_EXTERNAL;
			arg1 = "[supplier.companyName]";
		}
		else
		{
			bodyOrig = MessageVSM.FORGOT_USERNAME_BODY_INTERNAL;
			arg1 = "[organization.name]";
		}

		Message bodyArgs = bodyOrig.args(arg0, arg1);
		String toPhrase = LanguagePhrase.findPhraseTranslation(bodyArgs,
	                                                           getLanguage(), getApplicationAccount());
		String translatedBody = null; 

		// A stored phrase translation is used with the username only. The fallback fills {0} with
		// the username and {1} with the placeholder, which replaceParameters then resolves.
		if (toPhrase != null)
		{
			translatedBody = MessageFormat.format(toPhrase, getUsername());
		}
		else
		{
			translatedBody = MessageFormat.format(bodyOrig.getTranslatedText(this), getUsername(), arg1);
		}
		
		try
		{
			String nullText = "(" + Message.NONE.getTranslatedText(this) + ")";
			return StringUtil.replaceParameters(translatedBody, this, false, false, nullText, true);
		}
		catch (RMException e)
		{
			// if parameter replacement failed, just return whatever we have
			return translatedBody;
		}
	}

	/**
	 * Accesses the supplier of the application user
	 *
	 * @return a supplier of the application user
	 */
	public Supplier getSupplier()
	{
		return (Supplier) getValue(SUPPLIER, false);
	}

	/**
	 * Set the supplier of the application user
	 *
	 * @param supplier of the application user
	 */
	public void setSupplier(Supplier supplier)
	{
		setValue(SUPPLIER, supplier, false);
	}

	/**
	 * Returns a new instance of the single-valued attribute definitions for the applicable supplier for users
	 * <em>intended for 'where' clauses only.</em>
	 *
	 * @return a new instance of the single-valued attribute definitions for the applicable supplier
	 */
	public static SupplierAttributes supplier()
	{
		return ATTRIBUTES.supplier();
	}

	/**
	 * The type of user - Internal, External or Contact
	 *
	 * @return the type of user
	 */
	public String getType()
	{
		return (String) getValue(TYPE, false);
	}

	/**
	 * Set the type of user - Internal, External or Contact
	 *
	 * @param type of user conatained by the application user
	 */
	public void setType(String type)
	{
		setValue(TYPE, type, false);
	}

	/**
	 * Info on whether the suite application is enabled for the user or not
	 * @param suiteApp the suite application in question
	 * @return true if the suite application is enabled
	 */
	public boolean isSuiteAppEnabled(SuiteApplication suiteApp) {
		for (SuiteApplication product : getApplications())
		{
			if (product.getName().equals(suiteApp.getName()) && product.isEnabled())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Info on whether the suite application is enabled for the user or not
	 * @param name name of the suite application in question
	 * @return true if the suite application is enabled
	 */
	public boolean isSuiteAppEnabled(String name)
	{
		SuiteApplication app = getSuiteApplication(name);
		return (app != null && app.isEnabled());
	}

	public SuiteApplication getSuiteApplication(String name)
	{
		for (SuiteApplication suiteApp : getApplications())
		{
			if (suiteApp.getName().equals(name))
			{
				return suiteApp;
			}
		}
		return null;
	}

	/**
	 * Convenience method for saving and committing the entity.
	 * @throws PersistenceException
	 */
	public void commit() throws PersistenceException
	{
		PersistenceService.getInstance().saveOrUpdate(this);
		PersistenceService.getInstance().commit();
	}

	/**
	 * Checks if this user is an administrator; the gateway administrator always is.
	 * @return true if this user is an administrator
	 */
	public boolean isAdminUser()
	{
		boolean isAdminUser = super.isAdminUser();
		if(!isAdminUser)
		{
			// The "gwadmin" account is always treated as an administrator, whatever the trimmed
			// case of its username and whatever its group membership.
			if (getUsername()!= null && getUsername().trim().equalsIgnoreCase("gwadmin"))
			{
				isAdminUser = true;
			}
			else
			{
				isAdminUser = false;
			}
		}
		return isAdminUser;
	}

	public boolean isInternalUserAdministrator()
	{
		com.jalvolio.or.AttributeQuery query = new com.jalvolio.or.AttributeQuery(ApplicationUserGroup.DEFINITION, null, AttributeOperator.COUNT).
				where(ApplicationUserGroup.user().id().isEqualTo(getId()).and(ApplicationUserGroup.GROUP_REF.isEqualTo("Roles.Root.Internal User Administrator")));

		// A COUNT query always returns exactly one value.
		Integer count = (Integer) query.execute().get(0);
		return count > 0;
	}

	public boolean isSystemAdministrator()
	{
		boolean isSystemAdmin = super.isSystemAdministrator();
		if(!isSystemAdmin)
		{
			// The same "gwadmin" override applies to system administrator checks.
			if (getUsername()!= null && getUsername().trim().equalsIgnoreCase("gwadmin"))
			{
				isSystemAdmin = true;
			}
			else
			{
				isSystemAdmin = false;
			}
		}
		return isSystemAdmin;
	}
	/**
	 * Overridden to use English-U.S. for contacts.
	 *
	 * @return the contact's date format
	 */
	public String getDateFormat()
	{
		// Contacts always get fixed US formats, and the matching setters ignore writes for them.
		if(isContactType())
		{
			return "MM/DD/YYYY";
		}
		else
		{
			return super.getDateFormat();
		}
	}

	/**
	 * Overridden to ignore setting b/c contacts won't have a default value.
	 */
	public void setDateFormat(String dateFormat)
	{
		if (!isContactType())
		{
			super.setDateFormat(dateFormat);
		}
	}

	/**
	 * Overridden to use English-U.S. for contacts.
	 *
	 * @return the contact's number format
	 */
	public String getNumberFormat()
	{
		if(isContactType())
		{
			return "#,###.##";
		}
		else
		{
			return super.getNumberFormat();
		}
	}

	/**
	 * Overridden to ignore setting b/c contacts won't have a default value.
	 */
	public void setNumberFormat(String numberFormat)
	{
		if (!isContactType())
		{
			super.setNumberFormat(numberFormat);
		}
	}

	/**
	 * Overridden to use the default language for contacts.
	 * @return the user's language
	 */
	public Language getLanguage()
	{
		if(isContactType())
		{
			return super.getDefaultLanguage();
		}
		else
		{
			return super.getLanguage();
		}
	}

	/**
	 * Overridden to ignore setting b/c contacts won't have a default value.
	 * @param language to use.
	 */
	public void setLanguage(Language language)
	{
		if (!isContactType())
		{
			super.setLanguage(language);
		}
	}

	/**
	 * Overridden to return no time zone for contacts.
	 * @return the user's time zone
	 */
	public TimeZone getTimeZone()
	{
		if(isContactType())
		{
			// Contacts have no time zone, so callers must handle null.
			return null;
		}
		else
		{
			return super.getTimeZone();
		}
	}

	/**
	 * Overridden to ignore setting b/c contacts won't have a default value.
	 *
	 * @param timezone to use.
	 */
	public void setTimeZone(TimeZone timezone)
	{
		if (!isContactType())
		{
			super.setTimeZone(timezone);
		}
	}

	public Organization getOrganization() {
		return (Organization) getValue(ORGANIZATION, false);
	}

	public void setOrganization(Organization organization) {
		setValue(ORGANIZATION, organization, false);
	}

	public static OrganizationAttributes organization() {
		return ATTRIBUTES.organization();
	}

	public int getUserChildOrgCount(String associatedApp)
	{
		return getUserChildOrgs(associatedApp).size();
	}

	/**
	 * Adds the given User Child Org to this User for the application and saves it. Like
	 * setLinkedChildOrgs, this does not commit; the caller owns the transaction.
	 *
	 * @param userChildOrg User Child Org to add.
	 */
	public void addUserChildOrg(UserChildOrg userChildOrg, String associatedApp) throws PersistenceException
	{
		userChildOrg.setUser(this);

		if (!getUserChildOrgs(associatedApp).contains(userChildOrg))
		{
			userChildOrg.setAssociatedApplication(associatedApp);
			PersistenceService.getInstance().saveOrUpdate(userChildOrg);
		}
	}

	/**
	 * Removes the given User Child Org from this User: it is deleted when it is one of the user's
	 * links for the application.
	 *
	 * @param userChildOrg User Child Org to remove.
	 */
	public void removeUserChildOrg(UserChildOrg userChildOrg, String associatedApp) throws PersistenceException
	{
		if (getUserChildOrgs(associatedApp).remove(userChildOrg))
		{
			userChildOrg.delete();
		}
	}

	/**
	 * Removes all User Child Orgs of the application from this User, deleting them.
	 */
	public void removeAllUserChildOrgs(String associatedApp) throws PersistenceException
	{
		for (UserChildOrg userChildOrg : getUserChildOrgs(associatedApp))
		{
			userChildOrg.delete();
		}
	}

	public Set<UserChildOrg> getUserChildOrgs(String associatedApp) {
        // This builds a fresh set from a query on every call, so changing the set changes nothing
        // stored (the add and remove methods save and delete the links themselves), and an unsaved
        // user always gets an empty set.
        HashSet<UserChildOrg> userChildOrgs = new HashSet<UserChildOrg>();

        if (getId() != null) {
            List<UserChildOrg> userChildOrgsList = null;

            userChildOrgsList = UserChildOrg.select().where(
					UserChildOrg.user().id().isEqualTo(getId())
							.and(UserChildOrg.ASSOCIATED_APPLICATION.isEqualTo(associatedApp))).execute();

			userChildOrgs.addAll(userChildOrgsList);

		}
        return userChildOrgs;
	}

	/**
	 * {@inheritDoc}
	 */
	public void refresh() throws PersistenceException
	{
		// The cache is cleared so categories are reloaded after the refresh.
		_userCategories = null;
		super.refresh();
	}

	protected void setUserChildOrgs(Set<UserChildOrg> userChildOrgs)
	{
		setValue(USER_CHILD_ORGS, userChildOrgs, false);
	}

	public static UserChildOrgAttributes userChildOrgs()
	{
		return ATTRIBUTES.userChildOrgs();
	}

	public List<Organization> getUserChildOrgsAsList(String associatedApp)
	{
		Set<UserChildOrg> userLinkedChildOrgs = getUserChildOrgs(associatedApp);
		List<Organization> userLinkedChildOrgsList = new ArrayList<Organization>(userLinkedChildOrgs.size());

		for (UserChildOrg userChildOrg : userLinkedChildOrgs)
		{
			userLinkedChildOrgsList.add(userChildOrg.getChildOrg());
		}

		return userLinkedChildOrgsList;
	}

	public ObjectQuery<? extends Persistent> getUserChildOrgsQuery(SuiteApplication app)
	{
		 return Organization.select().where(
				 Organization.childOrgUsers().user().isEqualTo(this).and(
	                         Organization.childOrgUsers().associatedApplication().
							 isEqualTo(app.getName()))).orderBy(Organization.NAME);
	}
	/**
	 * Accesses the ID if this user was synced in from an external system.
	 *
	 * @return an ID of the external system for this user
	 */
	public String getExternalSourceId()
	{
		return (String) getValue(EXTERNAL_SOURCE_ID, false);
	}

	/**
	 * Sets the ID if this user was iported from an external system.
	 *
	 * @param externalSourceId ID of an external system
	 */
	public void setExternalSourceId(String externalSourceId)
	{
		setValue(EXTERNAL_SOURCE_ID, externalSourceId, false);
	}

	/**
	 * Accesses the name of the external system if sync'ed from an external system.
	 *
	 * @return name of an external system for this user
	 */
	public String getExternalSourceName()
	{
		return (String) getValue(EXTERNAL_SOURCE_NAME, false);
	}

	/**
	 * Sets the name of the external system if sync'ed from an external system.
	 * @param externalSourceName name of an external system
	 */
	public void setExternalSourceName(String externalSourceName)
	{
		setValue(EXTERNAL_SOURCE_NAME, externalSourceName, false);
	}

	/**
	 * Accesses the user identifier.
	 *
	 * @return a user identifier
	 */
	public String getUserIdentifier()
	{
		return (String) getValue(USER_IDENTIFIER, false);
	}

	/**
	 * Sets the user identifier for this user.
	 *
	 * @param userIdentifier
	 */
	public void setUserIdentifier(String userIdentifier)
	{
		setValue(USER_IDENTIFIER, userIdentifier, false);
	}

	/**
	 * Gets the number of user categories associated with this user.
	 *
	 * @return the number of user categories associated with this user
	 */
	public int getUserCategoryCount()
	{
		return getUserCategories().size();
	}

	/**
	 * Adds the given User Category to this User.
	 *
	 * @param userCategory User Category to add.
	 */
	public void addUserCategory(UserCategory userCategory)
	{
		userCategory.setUser(this);

		if (!getUserCategories().contains(userCategory))
		{
			getUserCategories().add(userCategory);
		}
	}

	/**
	 * Removes the given User Category from this User.
	 * @param userCategory User Category to remove.
	 */
	public void removeUserCategory(UserCategory userCategory)
	{
		getUserCategories().remove(userCategory);
	}

	/**
	 * Removes all User Categories from this User.
	 */
	public void removeAllUserCategories()
	{
		getUserCategories().clear();
	}

	public Set<UserCategory> getUserCategories()
	{
		//Set up the user categories
		if ((_userCategories == null) && (getId() != null))
		{
			this._userCategories = new HashSet<UserCategory>();
			List<UserCategory> userCategoriesList = null;

			userCategoriesList = UserCategory.select().
			                     where(UserCategory.user().id().isEqualTo(getId())).execute();

			this._userCategories.addAll(userCategoriesList);
		}

		return _userCategories;
	}

	protected void setUserCategories(Set<UserCategory> userCategories)
	{
		setValue(USER_CATEGORIES, userCategories, false);
	}

	public static UserCategoryAttributes userCategories()
	{
		return ATTRIBUTES.userCategories();
	}

	/*
		 	fetches the list of groups of the user for a given application
	 */
	public List<AdfGroup> getUserApplicationGroups(String appName)
	{
        List<AdfGroup> userApplGroupList = new ArrayList<AdfGroup>();

        ObjectQuery<ApplicationUserGroup> userGroupQuery = com.jalvolio.model.metadata.ApplicationUserGroup.select();
		Expression where =  com.jalvolio.model.metadata.ApplicationUserGroup.USER.isEqualTo(getId());

		userGroupQuery.setWhere(where);
		List<ApplicationUserGroup> userGroupsList = userGroupQuery.execute();

        List<String> groupRefList = new ArrayList<String>();

        for (ApplicationUserGroup userGroup : userGroupsList) {
			groupRefList.add(userGroup.getGroupRef());
		}

		for (String groupRef : groupRefList) {
            Group group = GroupManager.getInstance().getGroup(groupRef);
            if(group != null && group.isGroup())
			  {
				// Only groups whose applications value equals the requested name exactly are
				// returned.
				if(appName.equals(group.getApplications()))
				 {
					 ((List) userApplGroupList).add(group);
				 }
			 }
		}

		return userApplGroupList;
	}


	/**
	 * used by the UI (JSP) to return a list of child organizations this user is linked to.
	 *
	 * @return a list of child organizations this user is linked to.
	 */
	public List getLinkedChildOrgs(String associatedApp)
	{
		List<String> ret = new ArrayList<String>();
		Set<UserChildOrg> userChildOrgs = getUserChildOrgs(associatedApp);

		if (userChildOrgs != null)
		{
			for (UserChildOrg userChildOrg : userChildOrgs)
			{
				ret.add(userChildOrg.getChildOrg().getCode());
			}
		}

		return ret;
	}

	/**
	 * used by the UI (JSP) to set the child organizations this user is linked to.
	 *
	 * @param newChildOrgCodes list of  codes for child organizations this user is linked to.
	 */
	public void setLinkedChildOrgs(List newChildOrgCodes, String associatedApp) throws PersistenceException {
        if (getId() == null)
        {
            // game over.
            return;
        }

        Set<UserChildOrg>    oldUserChildOrgs   = getUserChildOrgs(associatedApp);
        List<Organization> newChildOrgs = new ArrayList<Organization>();
        PersistenceService ps = PersistenceService.getInstance();

        // what if both are the same size?
        if (newChildOrgCodes != null && newChildOrgCodes.size() == oldUserChildOrgs.size())
        {
        	boolean isSame = true;
        	for (UserChildOrg oldUserChildOrg : oldUserChildOrgs)
        	{
        		String childOrgCode = oldUserChildOrg.getChildOrg().getCode();
        		if (!newChildOrgCodes.contains(childOrgCode))
        		{
        			isSame = false;
        			break;
        		}
        	}
        	if (isSame)
        	{
        		return;
        	}
        }
        
        // before we begin working with the collections, copy what is
        // in them.
        List<Organization> oldChildOrgs = new ArrayList<Organization>();
        // Old links are deleted before the new ones are created, so a failure partway through can
        // leave the user with no child orgs for this application.
        for (UserChildOrg oldUserChildOrg : oldUserChildOrgs)
        {
            oldChildOrgs.add(oldUserChildOrg.getChildOrg());
            oldUserChildOrg.delete();
        }

        // A null or empty code list leaves the user with no child orgs for this application, and
        // the old orgs are still tracked as removed.
        if (newChildOrgCodes != null && newChildOrgCodes.size() != 0)
		{
			ObjectList<Organization> newChildOrgObjects = Organization.select().where(
					QueryUtil.createInClause(Organization.CODE, newChildOrgCodes)).execute();

			for (Organization childOrg : newChildOrgObjects)
			{
				UserChildOrg userChildOrg = UserChildOrg.DEFINITION.newInstance();
				userChildOrg.setUser(this);
				userChildOrg.setChildOrg(childOrg);
				userChildOrg.setType("internal_org");
				userChildOrg.setAssociatedApplication(associatedApp);
				newChildOrgs.add(childOrg);
				ps.saveOrUpdate(userChildOrg);
			}
		}
        // Unlike setLinkedCategories, this method does not commit; the caller owns the
        // transaction.
        createTrackingForChildOrgModification(associatedApp, oldChildOrgs,  newChildOrgs, Message.NONE);
	}

	/*
	Create field tracking for child organization
	 */
	public void createTrackingForChildOrgModification(String appName, List <Organization>oldOrgList,
	                                                  List <Organization>newOrgList, Message description) throws PersistenceException {

		// Both lists are sorted in place so the equality check ignores order and the tracking
		// strings come out in a stable order.
		Collections.sort(oldOrgList);
		Collections.sort(newOrgList);
		SuiteApplication app  = this.getSuiteApplication(appName);
		if (!oldOrgList.equals(newOrgList)) {
            // Tracking is written only for the "ESP" and "ECM" applications; other names change
            // nothing. The app lookup is done by exact name, and a missing app is only
            // dereferenced inside these branches.
            if(appName.equals("ESP")) {
                app.createFieldTrackingForUpdate(SuiteApplication.BUSINESS_UNITS, createTrackingString(oldOrgList), createTrackingString(newOrgList), description); 
            } else if(appName.equals("ECM")) {
                app.createFieldTrackingForUpdate(SuiteApplication.ASSOCIATED_ORGANIZATIONS, createTrackingString(oldOrgList), createTrackingString(newOrgList), description);
            }
		}
	}
	
	//creates a comma-separated list of value
	private String createTrackingString(List valuesList) {
		if (valuesList.isEmpty()) {
			return(Message.NONE.toString());
		} else {
			return (StringUtil.removeExtraBrackets(valuesList.toString()));
		}
	}

	/**
	 * used by the UI (JSP) to return a list of categories this user is linked to.
	 *
	 * @return a list of categories this user is linked to.
	 */
	public List getLinkedCategories()
	{
		List<String> ret = new ArrayList<String>();
		Set<UserCategory> userCategories = getUserCategories();

		if (userCategories != null)
		{
			for (UserCategory userCategory : userCategories)
			{
				ret.add(userCategory.getCategory().getCode());
			}
		}

		return ret;
	}

	/**
	 * used by the UI (JSP) to set the categories this user is linked to.
	 *
	 * @param newCategoryCodes list of codes for categories this user is linked to.
	 */
	public void setLinkedCategories(List newCategoryCodes) throws PersistenceException
    {
		if (getId() == null)
		{
			// game over.
			return;
		}

		Set<UserCategory> oldUserCategories = getUserCategories();
		List<Category> newCategories = new ArrayList<Category>();
		PersistenceService ps = PersistenceService.getInstance();

		// what if both are the same size?
        if (newCategoryCodes != null && newCategoryCodes.size() == oldUserCategories.size())
        {
        	// The same shortcut as for child orgs: when the size matches and every old code is
        	// present, the method returns without any writes.
        	boolean isSame = true;
        	for (UserCategory oldUserCategory : oldUserCategories)
        	{
        		String categoryCode = oldUserCategory.getCategory().getCode();
        		if (!newCategoryCodes.contains(categoryCode))
        		{
        			isSame = false;
        			break;
        		}
        	}
        	if (isSame)
        	{
        		return;
        	}
        }

		// before we begin working with the collections, copy what is
		// in them.
		List<Category> oldCategories = new ArrayList<Category>();
		for (UserCategory oldUserCategory : oldUserCategories)
		{
			oldCategories.add(oldUserCategory.getCategory());
			oldUserCategory.delete();
		}

		// Only Master data-source categories in record state 0 or 2 are linked, and logically
		// deleted ones are included. Codes that match nothing are silently dropped.
		if (newCategoryCodes != null)
		{
			ObjectQuery<Category> query = Category.select().where(
			                                  QueryUtil.createInClause(Category.CODE, newCategoryCodes)).
											  and(Category.dataSource().name().isEqualTo("Master"));
			customizeLookupQuery(query);

			ObjectList<Category> newCategoryObjects = query.execute();

			for (Category category : newCategoryObjects)
			{
				UserCategory userCategory = UserCategory.DEFINITION.newInstance();
				userCategory.setUser(this);
				userCategory.setCategory(category);
				userCategory.setType("category");
				newCategories.add(category);
				ps.saveOrUpdate(userCategory);
			}
		}

		if(isSaved())
		{
			// Empty lists become null so an empty-to-empty change compares equal and no tracking
			// row is written.
			oldCategories = oldCategories.isEmpty()? null : oldCategories;
			newCategories = newCategories.isEmpty()? null : newCategories;
			createTrackingForUser(MessageVSM.CATEGORIES, oldCategories, newCategories); 
		}

		// This commits the deletes, the new links and the tracking together.
		_userCategories = null;
		ps.commit();
	}

	/**
	 * Get this user's default landing application, depending
	 * on what user's preferences have saved for that application.
	 */
	public String getLandingApplication()
	{
		if (getId() != null && !isContactType())
		{
			String app = (String) this.getPreferences().getValue(LANDING_APPLICATION_PREFERENCE);
			
			// "VSM" is always accepted. Other preferences must be installed and enabled for this
			// user, or null is returned.
			if ("VSM".equals(app) || (SuiteApplicationsProperty.getInstance().isAppInstalled(app) && this.isSuiteAppEnabled(app)))
			{
				//if external user don't send them to app unless allowed
				if("ECM".equals(app) && isExternalUser() && !GatewayProperties.isECMAccessEnabledForExternalUsers()) {
					return null;
				}
				return app;
			}
		}
		return null;
	}

	/**
	 * Set this user's default landing application, depending
	 * on what user's preferences have saved for that application.
	 */
	public void setLandingApplication(String landingApplication)
	{
		if (!isContactType())
		{
			/*
			  getApplication(application).getDisplayName().toString() provides the tracking name of the application
			 */
			String landingApplicationTrackingString = landingApplication;
			String oldLandingApplicationTrackingString = this.getLandingApplication();
			if(landingApplicationTrackingString != null)
			{
				landingApplicationTrackingString = SuiteApplicationRegistry.getInstance().getApplication(landingApplication).getDisplayName().toString();
			}
			if(oldLandingApplicationTrackingString != null)
			{
				// getLandingApplication is called again and can return a different non-null app,
				// which the registry must know.
				oldLandingApplicationTrackingString = SuiteApplicationRegistry.getInstance().getApplication(this.getLandingApplication()).getDisplayName().toString();
			}
			trackPreferenceChange(LANDING_APPLICATION_PREFERENCE, oldLandingApplicationTrackingString, landingApplicationTrackingString); 
			getPersonalGroup().setValue(getPreferences(), LANDING_APPLICATION_PREFERENCE, landingApplication);
		}
	}


	/**
	 * Gets the currency preference for the user.
	 *
	 * @return the currency preference for the user or null if
	 * the user is not saved.
	 */
	public Currency getCurrencyPreference()
	{
		if (getId() == null)
		{
			return null;
		}
		return  (Currency) this.getPreferences().getValue(Currency.CURRENCY_PREFERENCE);
	}


	/**
	 * Sets the default currency preference for the user and
	 * adds the preference to the user's personal preferences.
	 *
	 * @param currencyPreference default currency preference
	 */
	public void setCurrencyPreference(Currency currencyPreference)
	{
		trackPreferenceChange(Currency.CURRENCY_PREFERENCE, getCurrencyPreference(), currencyPreference); 
		getPersonalGroup().setValue(getPreferences(), Currency.CURRENCY_PREFERENCE, currencyPreference);
	}

	/**
	 * Returns a new instance of the single-valued attribute definitions for currency preferences
	 * <em>intended for 'where' clauses only.</em>
	 *
	 * @return a new instance of the single-valued attribute definitions for currency preferences
	 */
	public static CurrencyAttributes currencyPreference()
	{
		return ATTRIBUTES.currencyPreference();
	}
	
	/**
	 * Gets if an email should be sent for an Inbox Item.
	 *
	 * @return prefence
	 */
	public Boolean isSendEmailForInboxItem()
	{
		if (getId() == null)
		{
			return null;
		}
		return  (Boolean) this.getPreferences().getValue(InboxItem.PREFERENCE_SEND_EMAIL);
	}
	
	/**
	 * Sets the preference to send an email for an inbox item
	 *
	 * @param sendEmailForInboxItem
	 */
	public void setSendEmailForInboxItem(Boolean sendEmailForInboxItem)
	{
		// The Boolean is stored as its label text, and tracking compares labels rather than raw
		// values.
		Message sendEmailForInboxItemMessage = sendEmailForInboxItem != null ? StringUtil.createLabel(new Message(sendEmailForInboxItem.toString())) : null;
		Message currentsendEmailForInboxItemMessage = isSendEmailForInboxItem() != null ? StringUtil.createLabel(new Message(isSendEmailForInboxItem().toString())) :  null;
		trackPreferenceChange(InboxItem.PREFERENCE_SEND_EMAIL, currentsendEmailForInboxItemMessage, sendEmailForInboxItemMessage); 
		getPersonalGroup().setValue(getPreferences(), InboxItem.PREFERENCE_SEND_EMAIL, sendEmailForInboxItemMessage == null ? null :  sendEmailForInboxItemMessage.toString());
	}

	public boolean isLinkedToChildOrg(Organization childOrg, String associatedApp)
    {
		if (childOrg == null)
		{
			return false;
		}

		boolean 					  linked 		   = false;
		UserChildOrg                  userChildOrg     = null;
		Iterator <UserChildOrg> iterator = getUserChildOrgs(associatedApp).iterator();

		while (iterator.hasNext())
		{
			userChildOrg = iterator.next();

			if (userChildOrg != null && childOrg.equals(userChildOrg.getChildOrg()))
			{
				linked = true;

				break;
			}
		}

		return linked;
	}
	
	public boolean isLinkedToCatagory(Category category) 
	{
		if (category == null)
		{
			return false;
		}

		boolean 					  linked 		= false;
		UserCategory                  userCategory  = null;
		Iterator <UserCategory> iterator = getUserCategories().iterator();

		while (iterator.hasNext())
		{
			userCategory = iterator.next();

			if (userCategory != null && category.equals(userCategory.getCategory()))
			{
				linked = true;

				break;
			}
		}

		return linked;
	}
	
	public void createTrackingForUser(Message attributeLabel, 
			Object oldValuesList,
			Object newValuesList) throws PersistenceException
	{	
		if(!ObjectUtil.equals(newValuesList, oldValuesList))
		{
			FieldTracking tracking = (FieldTracking) FieldTracking.createTrackingForUpdate(this, attributeLabel, oldValuesList, newValuesList, Message.NONE);
			PersistenceService.getInstance().saveOrUpdate(tracking);
			this.updateModificationDate();
			this.updateModifiedBy();
		}
	} 
    
	public boolean hasNeverBeenSuspended()
	{
	    ObjectQuery<com.jalvolio.model.FieldTracking> fieldTrackingQuery = FieldTracking.select();
	    // Any tracking row under either the suspend-user or suspend-contact category means the
	    // user has been suspended before.
	    Expression where = FieldTracking.KEY.isEqualTo(this.getId()).and(FieldTracking.CATEGORY.isEqualTo(Message.SUSPEND_USER.getUnTranslatedText()).or(FieldTracking.CATEGORY.isEqualTo(MessageVSM.SUSPEND_CONTACT.getUnTranslatedText())));
	    
	    fieldTrackingQuery.setWhere(where);
		  
	    AttributeList results = fieldTrackingQuery.createCountQuery().execute();
	  	Integer count = (Integer)results.get(0);	

	  	if(count.intValue() > 0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public boolean isDataSteward()
	{
		List<String> roleRefs = getGrantedRoles();
		return roleRefs.contains("Data Steward");
	}
	
	public boolean isDataRequestor()
	{
		List<String> roleRefs = getGrantedRoles();
		return roleRefs.contains("Data Requestor");
	}

	public String getUploadStatus()
	{
	// The getter returns the current user status and not the stored UPLOAD_STATUS value.
	return getUserStatus();
	}

	public void setUploadStatus(String uploadStatus)
	{
		setValue(UPLOAD_STATUS, uploadStatus, false);
	}

	/**
	 * Is this an ECM system user? i.e. IO Uploader user etc.
	 */
	public Boolean isEcmSystemUser()
	{
	  return isEcmSystemUser(getUsername());
	}
	
	public static boolean isEcmSystemUser(String username)
	{
		if (IOUploaderECMUser.getUsername().equalsIgnoreCase(username) ||
				SchedulerECMUser.getUsername().equalsIgnoreCase(username) ||
					SixPoundSignsECMUser.getUsername().equalsIgnoreCase(username) ||
						SourcingAdminECMUser.getUsername().equalsIgnoreCase(username) ||
							SystemECMUser.getUsername().equalsIgnoreCase(username) ||
								ThirdPartySignAdminECMUser.getUsername().equalsIgnoreCase(username))
		{
			return true;
		} else
		{
			return false;
		}
	}
	
	public static boolean isSystemUsername(String username)
	{
		return SystemSystemUser.getInstance().getUser().getUsername().equalsIgnoreCase(username)
				|| WorkflowUser.getInstance().getUser().getUsername().equalsIgnoreCase(username);
	}
	
	public void setEcmSystemUser(Boolean ecmSystemUser)
	{
		setValue(ECM_SYSTEM_USER, ecmSystemUser, false);
	}

	/**
	 * @return true if and only if this user's authentication credentials are supposed
	 * to be authenticated against this server.
	 */
	public static boolean canAuthenticate(String userId, boolean isExternalUser)
	{
		// If the gateway authenticates this user's class (external or internal) itself, no
		// database lookup is made and the result is true.
		if ((isExternalUser && GatewayProperties.shouldAuthenticateExternalUsers()) ||
			(!isExternalUser && GatewayProperties.shouldAuthenticateInternalUsers()) )
		{
			return true;
		}

		if (userId == null)
		{
			return false;
		}

		// Otherwise the user must belong to a group whose ApplicationUser.EnableShowLoginAction
		// property is configured to 'true'.
		String countSql = 
			"SELECT COUNT(*) FROM application_user_group WHERE au_id = ? " +
			"AND group_ref IN ( " +
			"  SELECT DISTINCT ref " +
			"  FROM adf_group " +
			"  WHERE group_id IN ( " +
			"    SELECT DISTINCT group_id " +
			"    FROM adf_configured_property " +
			"    WHERE ref = 'ApplicationUser.EnableShowLoginAction' " +
			"    AND current_value = 'true' " +
			"  ) " +
			")";

		ResultSet crs = JDBCUtil.executeQuery(countSql, new Object[] { userId });

		// A COUNT query returns one row; any other row count is treated as "cannot authenticate".
		if (crs.getRowCount() == 1)
		{
			if (crs.getRow(0).getInt(0) > 0)
			{
				return true;
			}
		}

		return false;
	}

	private transient boolean _usesInternalAuth = false;

	public void setUsesInternalAuth(boolean usesInternalAuth)
	{
		_usesInternalAuth = usesInternalAuth;
	}

	/**
	 * @return true iff this user logs in to this server directly.
	 */
	public boolean canAuthenticate()
	{
		// Set for this instance only and not persisted (transient); it overrides both the admin
		// check and the database check.
		if (_usesInternalAuth)
		{
			return true;
		}
		if (isAdminUser()) {
			return true;
		}
        String userId = getId();
        boolean isExternalUser = isExternalUser();
		return canAuthenticate(userId, isExternalUser);
	}

	public enum AuthType
	{
		Internal, External
	}

	public String getAuthType()
	{
		return canAuthenticate() ? AuthType.Internal.name() : AuthType.External.name();
	}

	/**
	 * Appends an additional query parameter to the supplied url
	 * signifying whether the user's authentication credentials
	 * are supposed to be authenticated against this server.
	 *
	 * @param url the url to be returned 
	 * @return the url with the extra parameter appended, regardless of query params
	 */
	public String prepareNotificationUrl(String url)
	{
		return CookieUtil.appendQueryParam(url, "kindOfAuth", getAuthType());
	}

	/**
	 * A value indicating whether the user's password originates from the suite single
	 * sign-on, or else from an external system.
	 */
	public static final Attribute PASSWORD_SOURCE = DEFINITION.getAttribute("passwordSource");
	public static final Attribute HASHED_PASSWORD = DEFINITION.getAttribute("hashedPassword");
	public static final Attribute TOU_ACCEPTED = DEFINITION.getAttribute("touAccepted");
	public static final Attribute TOU_ACCEPTED_DATE = DEFINITION.getAttribute("touAcceptedDate");

	public String getPasswordSource()
	{
		return (String) getValue(PASSWORD_SOURCE, false);
	}

	public void setPasswordSource(String passwordSource)
	{
		setValue(PASSWORD_SOURCE, passwordSource, false);
	}

    @Override
	public Boolean isChangePasswordApplicable()
	{
		if (!canAuthenticate())
		{
			return Boolean.FALSE;
		}
		return super.isChangePasswordApplicable();
	}
	
	@Override
	public Boolean isResetPasswordApplicable()
	{
		if (!canAuthenticate())
		{
			return Boolean.FALSE;
		}
		return super.isResetPasswordApplicable();
	}

	@Override
	public Boolean isResetPasswordUponReactivationApplicable()
	{
		if (!canAuthenticate())
		{
			return Boolean.FALSE;
		}
		// An existing password from a source other than "SSM" rules out a reset on reactivation.
		if ((getPassword() != null) && !"SSM".equals(getPasswordSource()))
		{
			return Boolean.FALSE;
		}
		return super.isResetPasswordUponReactivationApplicable();
	}

	@Override
	public Boolean isSecurityQuestionAndAnswerApplicable()
	{
		if (!canAuthenticate())
		{
			return Boolean.FALSE;
		}
		return super.isSecurityQuestionAndAnswerApplicable();
	}
	
	public String getHashedPassword() {
		return getPassword();
	}

	public void setHashedPassword(String hashedPassword) {
		setPassword(hashedPassword);
	}

	@Override
	protected CloneSetting getCloneSetting(Attribute attribute)
	{
		if (attribute == APPLICATIONS)
		{
			return CloneSetting.DONT_COPY;
		}
		return super.getCloneSetting(attribute);
	}
	
	/**
	 * Customizes the lookup query to show logical deletes and to
	 * accept only records in record state 0 or 2.
	 *
	 * @param objectQuery query to customize
	 */
	private void customizeLookupQuery(ObjectQuery<Category> objectQuery)
	{
		objectQuery.setShowLogicalDeletes(true);
		objectQuery.setWhere(objectQuery.and(
		                Category.RECORD_STATE.isEqualTo(0).or(
		                    Category.RECORD_STATE.isEqualTo(2))).getWhere());
	}

	@Override
	public Boolean isAdminLoggedIn()
	{
		boolean isAdminUser = super.isAdminLoggedIn();
        List<String> groupRefs = Application.getInstance().getGroupRefs();

        //Is the authenticated user an Internal User Administrator.
        boolean isInternalAdmin = groupRefs.contains("Roles.Root.Internal User Administrator");

        //Is the authenticated user a Contact Administrator
        boolean isContactAdmin = groupRefs.contains("Roles.Root.Contact Administrator");

        //Is the authenticated user an external User Administrator.
        boolean isExternalUserAdmin = groupRefs.contains("Roles.Root.External User Administrator");

        //Is the authenticated user a Data Steward.
        boolean isDataStewardRole = groupRefs.contains("Roles.Root.Data Steward");


        return isAdminUser || isInternalAdmin || isContactAdmin || isExternalUserAdmin || isDataStewardRole;
	}

	public Boolean isTouAccepted()
	{
		return (Boolean) getValue(TOU_ACCEPTED, false);
	}

	public void setTouAccepted(Boolean touAccepted)
	{
		setValue(TOU_ACCEPTED, touAccepted, false);
	}

	public Date getTouAcceptedDate()
	{
		return (Date) getValue(TOU_ACCEPTED_DATE, false);
	}

	public void setTouAcceptedDate(Date touAcceptedDate)
	{
		setValue(TOU_ACCEPTED_DATE, touAcceptedDate, false);
	}

	// removes the index document on delete or for inactive records, otherwise
	// updates it unless running in a job or the change is only a login.
    protected void createIndexBuilderJob(boolean delete)
    {
        // Records in state 1 are removed from the search index the same way as deletes; every
        // other state is added or updated.
        if (delete || getRecordState().doubleValue() == 1.0)
        {
            EnterpriseSolrSearchServer.getInstance().deleteDocument(this);
        }
        else
        {
            // if we're in a job, just return
            if (Thread.currentThread() instanceof JobThread)
            {
                return;
            }

			// if we've *never* logged in, get us in the queue.
			// this code assumes if we don't match to the nearest minute, that something
			// was updated.
			if (getLastAccessDate() != null && getModificationDate() != null)
			{
				long lastAccessTime = getLastAccessDate().getTime();
				long lastModifiedTime = getModificationDate().getTime();
				// Login updates touch both dates together, so a gap under one minute counts as a
				// login-only change and is not reindexed. Example: access at 10:00:20 and
				// modification at 10:00:50 differ by 30000 ms, which divides to 0 minutes, so the
				// method returns.
				long numMins = Math.abs(lastModifiedTime - lastAccessTime) / 60000;
				if (numMins < 1L)
				{
					return;
				}
			}

			// otherwise, add us to the queue to alter the index
			EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
        }
    }

	public void createTrackingForDiscontinuedSupplierUserOrContact() throws RMException
	{
        String oldValue = Message.ACTIVE.getUnTranslatedText();
        String newValue = MessageCommon.SUSPENDED_PROPERCASE.getUnTranslatedText();
        Message description  = null;
        if(isContactType()) {
            description = MessageVSM.CONTACT_HAS_BEEN_SUSPENDED_BECAUSE_SUPPLIER_DEACTIVATED;
        } else {
            description = MessageVSM.USER_HAS_BEEN_SUSPENDED_BECAUSE_SUPPLIER_DEACTIVATED;
        }
        FieldTracking tracking = (FieldTracking) FieldTracking.createTrackingForUpdate(this, USER_STATUS, oldValue, newValue, description);

        PersistenceService.getInstance().saveOrUpdate(tracking);
	}
	public String getGroups()
	{
		List<String> groupsRef = this.getGroupRefs(true);
		StringBuilder sb = new StringBuilder();
		for (String groupRef : groupsRef)
		{
			Group group = GroupManager.getInstance().getGroup(groupRef);
	        if(group != null && group.isGroup())
			{
	           if(sb.length() > 0)
	           {
	        	   sb.append(",");
	           }
	           sb.append(group.getName());
			}
		}
		return sb.toString();
	}
	
	public String getRoles()
	{
		List<String> rolesRef = this.getRoleRefs(true);
		StringBuilder sb = new StringBuilder();
		for (String roleRef : rolesRef)
		{
			Group group = (Group)GroupManager.getInstance().getRole(roleRef);
	        if(group != null && group.isRole())
			{
	           if(sb.length() > 0)
	           {
	        	   sb.append(",");
	           }
	           sb.append(group.getName());
			}
		}
		return sb.toString();
	}

	/**
	 * Checks if a non-ecm system user can be activated or not.
	 *
	 * @return
	 */
	@Override
	public Boolean isActivateUserApplicable()
	{
		boolean isActivateUserApplicable = super.isActivateUserApplicable();
		if (isEcmSystemUser())
		{
			isActivateUserApplicable = false;
		}
		// External users of a discontinued or deleted supplier cannot be reactivated.
		if (isExternalUser() && getSupplier() != null && (getSupplier().isDiscontinued() || getSupplier().isDeleted()))
		{
			isActivateUserApplicable = false;
		}
		return isActivateUserApplicable;
	}

    public void createFieldTrackingForEnabledApplications(String appName, boolean oldEnabled, boolean newEnabled) {
        createFieldTrackingForEnabledApplications(appName, oldEnabled, newEnabled, Message.NONE);
    }

    public void createFieldTrackingForEnabledApplications(String appName, boolean oldEnabled, boolean newEnabled, Message description) {

        // Tracking is written only when the enabled state actually changes. Persistence errors are
        // logged and not rethrown.
        if (oldEnabled == newEnabled) {
            // only track on a switch
            return;
        }

		String capitalizedAppName = appName;
		String oldValue = Message.ENABLED.getUnTranslatedText();
		String newValue = MessageAdministration.DISABLED.getUnTranslatedText();
		String appMsg = MessageVSM.APPLICATION_DISABLED.getUnTranslatedText();
		if (newEnabled)
		{
			oldValue = MessageAdministration.DISABLED.getUnTranslatedText();
			newValue = Message.ENABLED.getUnTranslatedText();
			appMsg = MessageVSM.APPLICATION_ENABLED.getUnTranslatedText();
		}

		// This value is never used afterwards.
		Message capitalizedDisplayName = new Message(capitalizedAppName + " " + appMsg.toLowerCase());
		try
		{
			FieldTracking tracking = FieldTracking.createTrackingForUpdate(this,
					MessageVSM.APPLICATION_ENABLED,
					oldValue,
					newValue,
					description,
					appName);

			tracking.commit();
		}
		catch(PersistenceException e)
		{
			s_log.error("Failed to create change tracking: " + e);
		}
    }

	public static ApplicationUser findByUUID(String UUID)
	{
		ObjectList<com.jalvolio.model.ApplicationUser> users = select().where(UU_ID.isEqualTo(UUID)).execute();
		ApplicationUser user = null;
		if(users != null && !users.isEmpty())
		{
			// Only the first match is used; duplicate UUIDs are not detected.
			user = (ApplicationUser)users.get(0);
		}
		return user;
	}
	
	private Set<AdfGroup> filterAdfGroups(List<String> groupRefs, GroupType type)
	{
		Set<AdfGroup> groups = new HashSet<AdfGroup>();
		if(groupRefs != null && !groupRefs.isEmpty())
		{
			for(String groupRef:groupRefs)
			{
				Group group = (type == GroupType.GROUP ? GroupManager.getInstance().getGroup(groupRef) : GroupManager.getInstance().getRole(groupRef));
				// Only groups with no application restriction are returned as directly assigned.
				if(group != null && StringUtil.isEmptyString(group.getApplications()))
				{
					groups.add(group.getAdfGroup());
				}
			}
		}
		return groups;
	}


	public static final Attribute ASSIGNED_CATEGORIES = DEFINITION.getAttribute("assignedCategories");
	
	public static final Attribute ASSIGNED_GROUPS = DEFINITION.getAttribute("assignedGroups");
	
	public static final Attribute ASSIGNED_ROLES = DEFINITION.getAttribute("assignedRoles");
	
	public int getAssignedCategoryCount()
	{
		return getAssignedCategories().size();
	}
	
	public Set<Category> getAssignedCategories()
	{
		Set<Category> categories = new HashSet<Category>();
		for(UserCategory userCategory:getUserCategories())
		{
			categories.add(userCategory.getCategory());
		}
		return categories;
	}

	public int getAssignedGroupCount()
	{
		return getAssignedGroups().size();
	}
	
	public Set<AdfGroup> getAssignedGroups()
	{
		return filterAdfGroups(getGroupRefs(true), GroupType.GROUP);
	}
	
	public int getAssignedRoleCount()
	{
		return getAssignedRoles().size();
	}
	
	public Set<AdfGroup> getAssignedRoles()
	{
		return filterAdfGroups(getRoleRefs(true), GroupType.ROLE);
	}

	/**
	 * Returns a new instance of the attribute definitions for the categories
	 * directly assigned to the User.
	 * <em>intended for 'where' clauses only.</em>
	 *
	 * @return a new instance of the attribute definitions for the categories 
	 * directly assigned to the User.
	 */
	public static CategoryAttributes assignedCategories()
	{
		return ATTRIBUTES.assignedCategories();
	}

	/**
	 * Returns a new instance of the attribute definitions for the groups
	 * directly assigned to the User.
	 * <em>intended for 'where' clauses only.</em>
	 *
	 * @return a new instance of the attribute definitions for the groups
	 * directly assigned to the User.
	 */
	public static AdfGroupAttributes assignedGroups()
	{
		return ATTRIBUTES.assignedGroups();
	}
	
	/**
	 * Returns a new instance of the attribute definitions for the roles
	 * directly assigned to the User.
	 * <em>intended for 'where' clauses only.</em>
	 *
	 * @return a new instance of the attribute definitions for the roles
	 * directly assigned to the User.
	 */
	public static AdfGroupAttributes assignedRoles()
	{
		return ATTRIBUTES.assignedRoles();
	}

	/**
	 * For SupplierDSAttribute attributes the value is formatted and, if the
	 * supplier's data source is not the master, prefixed with the data source name.
	 *
	 * @param attribute the given attribute to get a value for
	 * @return value for the given attribute with data source prefix
	 */
	@Override
	public Object getValue(Attribute attribute, boolean invokeMethod)
	{
		Object value = super.getValue(attribute, invokeMethod);
		// Only SupplierDSAttribute values are rewritten; all other attributes pass through
		// unchanged.
		if (value != null && (attribute instanceof SupplierDSAttribute))
		{
			if(value instanceof Message)
			{
				value = ((Message)value).toString();
			}
			else
			{
				Format format = attribute.getFormat();
				if (format != null)
				{
					value = format.getFormattedValue(value);
				}
			}
			// The data source name is read through the supplier path on the parent class, so this
			// override does not recurse. A non-Master source gives a value such as "SAP|Acme Inc."
			Object dsName = super.getValue(supplier().dataSource().name(), invokeMethod);
			if (dsName != null && !"Master".equals(dsName))
			{
				return new StringBuilder(dsName.toString()).append('|').append(value).toString();
			}
		}
		return value;
	}

	private String _applicationTrackingName;

	public void createAppTrackingForUser(Message attributeLabel,
										 ArrayList oldValuesList,
										 ArrayList newValuesList,
										 String appName) throws PersistenceException {
		if (appName!=null){
			// The display name is kept on the instance and used later by
			// createUserCollectionsTracking, so that call must come after this one for the same
			// application.
			_applicationTrackingName = SuiteApplicationRegistry.getInstance().getApplication(appName).getDisplayName().toString();
		}
        createTrackingForUser(attributeLabel,oldValuesList,newValuesList);
	}


    /**
     * Creates a collection tracking object with an application name added
     *
     *
     * @param attributeLabel  attribute Label
     * @param oldValuesList oldValuesList
     * @param newValuesList newValuesList
     * @throws PersistenceException rethrown persistence error
     */
    public void createUserCollectionsTracking(Message attributeLabel,
                                       String oldValuesList,
                                       String newValuesList) throws PersistenceException
    {
        FieldTracking tracking = FieldTracking.createTrackingForUpdate(this, attributeLabel, oldValuesList, newValuesList, Message.NONE, _applicationTrackingName);

        PersistenceService.getInstance().saveOrUpdate(tracking);
    }


	public ArrayList<AdfGroup> getDynamicallyAssignedRoles()
	{
		ArrayList<AdfGroup> dynamicRoles = new ArrayList<AdfGroup>();
		List<String> roleRefs = this.getRoleRefs(true);

		for(String roleRef : roleRefs)
		{
			Role role = GroupManager.getInstance().getRole(roleRef);
			if(role != null && role.isDynamicMember(this))
			{
				dynamicRoles.add(role.getAdfGroup());
			}
		}
		return dynamicRoles;
	}

	public ArrayList<AdfGroup> getDynamicallyAssignedGroups()
	{
		ArrayList<AdfGroup> dynamicGroups = new ArrayList<AdfGroup>();
		List<String> groupRefs = this.getGroupRefs(true);

		for(String groupRef : groupRefs)
		{
			Group group = GroupManager.getInstance().getGroup(groupRef);
			if(group != null && group.isDynamicMember(this))
			{
				dynamicGroups.add(group.getAdfGroup());
			}
		}
		return dynamicGroups;
	}
}
