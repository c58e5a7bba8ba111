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
import com.jalvolio.app.pm.task.action.AssignTaskAction;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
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
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.TimeZone;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CurrencyAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.mdm.attributes.UserCategoryAttributes;
import com.jalvolio.model.mdm.attributes.UserChildOrgAttributes;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.model.suiteapplication.attributes.SuiteApplicationAttributes;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.CloneSetting;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryUtil;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.contracts.IOUploaderECMUser;
import com.jalvolio.security.contracts.SchedulerECMUser;
import com.jalvolio.security.contracts.SixPoundSignsECMUser;
import com.jalvolio.security.contracts.SourcingAdminECMUser;
import com.jalvolio.security.contracts.SystemECMUser;
import com.jalvolio.security.contracts.ThirdPartySignAdminECMUser;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.ui.app.Application;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class represents the Application User for MDM.
 * 
 */
public class ApplicationUser extends com.jalvolio.model.ApplicationUser
{
    private Set<UserChildOrg> _userChildOrgs = null;
    private Set<UserCategory> _userCategories = null;
    
    public static final String APPLICATION_ACCOUNT_COMPANY_NAME = "Melnenix"; 

    // Define possible values for USER_TYPE
    public static enum UserType {Internal_User, Internal_Contact, External_User, External_Contact, Contact};
    private static Map<UserType, Message> userTypeMessageMap = new HashMap<UserType, Message>();
    static 
    {
        userTypeMessageMap.put(UserType.Internal_User, MessageVSM.INTERNAL_USER);
        userTypeMessageMap.put(UserType.Internal_Contact, MessageVSM.INTERNAL_CONTACT);
        userTypeMessageMap.put(UserType.External_User, MessageVSM.EXTERNAL_USER);
        userTypeMessageMap.put(UserType.External_Contact, MessageVSM.EXTERNAL_CONTACT);
        userTypeMessageMap.put(UserType.Contact, MessageVSM.CONTACT);
    }

    private static final ApplicationUserAttributes ATTRIBUTES = new ApplicationUserAttributes();
    public static final Attribute APPLICATIONS = DEFINITION.getAttribute("applications");
    public static final String NONE = "None";
    public static final String INACTIVE = MessageCommon.INACTIVE_LOWER_CASE.getUnTranslatedText();
    public static final Attribute UU_ID = DEFINITION.getAttribute("uuId");
    public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");
    public static final Attribute ORGANIZATION = DEFINITION.getAttribute("organization");
    public static final Attribute USER_CHILD_ORGS = DEFINITION.getAttribute("userChildOrgs");
    public static final Attribute EXTERNAL_SOURCE_ID = DEFINITION.getAttribute("externalSourceId");
    public static final Attribute EXTERNAL_SOURCE_NAME = DEFINITION.getAttribute("externalSourceName");
    public static final Attribute USER_IDENTIFIER = DEFINITION.getAttribute("userIdentifier");
    public static final Attribute USER_CATEGORIES = DEFINITION.getAttribute("userCategories");
    public static final Attribute LINKED_CHILD_ORGS = DEFINITION.getAttribute("linkedChildOrgs");
    public static final Attribute LINKED_CATEGORIES = DEFINITION.getAttribute("linkedCategories");
    public static final Attribute LANDING_APPLICATION = DEFINITION.getAttribute("landingApplication");
    public static final LandingApplicationPreference LANDING_APPLICATION_PREFERENCE = new LandingApplicationPreference();
    public static final Attribute CURRENCY_PREFERENCE = DEFINITION.getAttribute("currencyPreference");
    public static final Attribute SEND_EMAIL_FOR_INBOX_ITEM = DEFINITION.getAttribute("sendEmailForInboxItem");
    public static final Attribute UPLOAD_STATUS = DEFINITION.getAttribute("uploadStatus");
    public static final Attribute ECM_SYSTEM_USER = DEFINITION.getAttribute("ecmSystemUser");
    
    public static UserType getUserTypeEnum(String userTypeText)
    {
        if (userTypeText != null) 
        {
          userTypeText = userTypeText.trim();
          for (UserType userType : UserType.values())
          {
            // Names of enum constants are matched ignoring case. Message texts must match exactly
            // after trimming. The first match in declaration order wins.
            if (userTypeText.equalsIgnoreCase(userType.name()))
              return userType;

            // Every enum constant has an entry in the static map, so msg is never null here. A new
            // UserType needs a map entry, or this lookup throws NullPointerException.
            Message msg = userTypeMessageMap.get(userType);
            if (userTypeText.equals(msg.getTranslatedText()) || userTypeText.equals(msg.getUnTranslatedText()))
              return userType;
          }
        }

        return null;
    }

    protected ApplicationUser()
    {
        super();
    }
    
    /**
     * Check password expiration.
     * @return
     *      True -- password is expired. False -- password is not expired.
     */
    public boolean hasPasswordExpired()
    {
      // For admins, only an expiration date that has passed and a never-recorded access date
      // expire the password. Admins who have logged in at least once are never forced to change it
      // here.
      if(isAdminUser())
      {
        if (getLastAccessDate() == null && hasExpirationDatePassed())
          return true;

        return false;
      }
      else if (isSystemUser())
      {
        return false;
      }
      else
      {
        // Users who authenticate externally never expire here, because their password is not
        // managed by this system.
        if (!canAuthenticate())
          return false;

        // Any password source other than "SSM", including null, counts as expired at once.
        if (!"SSM".equals(getPasswordSource()))
          return true;

        if (Boolean.TRUE.equals(isTemporaryPassword()))
          return true;

        return hasExpirationDatePassed();
      }
    }

    /**
     * Returns number of applications the user is associated with
     * @return number of applications the user is associated with
     */
    public int getApplicationCount()
    {
        return getApplications().size();
    }

    /**
     * Adds the given application to the user
     * @param application the application to be added to the user
     */
    public void addApplication(SuiteApplication application)
    {
        // The application's owner is set even when an equal application is already in the set, so
        // the passed object is reassigned but not added.
        application.setUser(this);
        if(!getApplications().contains(application))
        {
            getApplications().add(application);
        }
    }

    /**
     * Removes the given application from the user
     * @param application the application to be removed from the user
     */
    public void removeApplication(SuiteApplication application)
    {
        getApplications().remove(application);
    }

    /**
     * Removes all applications from user
     */
    public void removeAllApplications()
    {
        getApplications().clear();
    }

    /**
     * Disable this contact for all existing SuiteApplications in which contact is involved
     */
    public void disableApplications()
    {
    	// Each application is committed separately. A failure partway leaves the earlier ones
    	// disabled and throws as a runtime exception.
    	try {
	        for (SuiteApplication app : getApplications())
	        {
	            app.setEnabled(false);
	            app.commit();
	        }
    	} catch (PersistenceException e) {
    		throw new RMRuntimeException(e);
    	}
    }

    /**
     * Checks whether this contact is disable for all existing SuiteApplications or not
     * @return true, if this contact is disable for all existing SuiteApplications; otherwise false 
     */
    public boolean isDisabledForApplications()
    {
        // A user with no applications counts as disabled for all of them.
        for (SuiteApplication app : getApplications())
        {
            if (app.isEnabled())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a set of all SuiteApplication associated in which user is involved either as an external user or a contact
     * @return set of all SuiteApplication associated in which supplier is involved either as an external supplier or a contact
     */
    public Set<SuiteApplication> getApplications()
    {
        return (Set<SuiteApplication>) getValue(APPLICATIONS, false);
    }

    /**
     * Returns a list of all SuiteApplication associated in which user is involved either as an external user or a contact.
     * If there's a installed product for which no application exists for the user, it creates it before returning the list 
     * @return list of all SuiteApplication associated in which supplier is involved either as an external supplier or a contact
     */
    public List<SuiteApplication> getOrCreateSuiteApplications()
    {
    	List<SuiteApplication> userApps = new ArrayList<SuiteApplication>(getApplications());
    	List<SuiteApplicationDefinition> installedProducts = SuiteApplicationsProperty.getInstance().getInstalledApps();
    	for (SuiteApplicationDefinition product : installedProducts)
    	{
    		boolean exists = false;
    		for (SuiteApplication app : userApps)
    		{
    			if (app.getName().equalsIgnoreCase(product.getName()))
    			{
    				exists = true;
    				break;
    			}
    		}
    		// Names are compared ignoring case, so an existing application named "vsm" counts as
    		// the product "VSM".
    		if (!exists)
    		{
    			// if product does not exist, create
    			SuiteApplication app = (SuiteApplication) SuiteApplication.DEFINITION.newInstance();
    			app.setEnabled(false);
    			app.setName(product.getName());
    			app.setUser(this);
                app.setCreatedBy(this);
    			// The new application is also added to getApplications(), so the returned list and
    			// the stored set stay in step.
    			addApplication(app);
    			try {
    	            app.commit();
    	        } catch (PersistenceException e) {
    	            throw new RMRuntimeException(e);
    	        }
    			userApps.add(app);
    		}
    	}
    	// if user is admin all installed products are enabled
    	if (isAdminUser())
    	{
    		for (SuiteApplication app : userApps)
    		{
    			if (!app.isEnabled())
    			{
    				app.setEnabled(true);
    				try {
    		            app.commit();
    		        } catch (PersistenceException e) {
    		            throw new RMRuntimeException(e);
    		        }
    			}
    		}
    	}
    	
    	// The list is sorted using SuiteApplication's own ordering. The stored set is left as it
    	// is.
    	Collections.sort(userApps);
    	return userApps;
    }
    
    /**
     * Add or update the supplier of suites applications that the user has; either as en external contact or a contact
     * Find the application that is mapped to the user's datasource and set the supplier attribute
     * @param masteredDataSourceSupplier  The supplier that just got mastered
     * @throws PersistenceException 
     */
    public void addOrUpdateSuiteApplications(Supplier masteredDataSourceSupplier) throws PersistenceException
    {
        Supplier supplier = getSupplier();
        if (supplier == null) return; // nothing to do
        
        // create map
        Map<String, List<Supplier>> dataSourceMap = new HashMap<String, List<Supplier>>();
        
        // if datasource not null, add it to map
        if (supplier.getDataSource() != null) {
            List<Supplier> suppliers = new LinkedList<Supplier>();
            suppliers.add(supplier); // add user's supplier
            // The map key is the data source name, which is compared with the application name
            // below. The user's own supplier is added first, so it comes first in its list.
            dataSourceMap.put(supplier.getDataSource().getName(), suppliers); // map datasource name to user's supplier
        }
        
        // check its master and datasource appsupplier records for other possible apps
        for (Supplier source : supplier.getMasterSupplierSourceRecords())
        {
            if (source.getDataSource() != null)
            {
                List<Supplier> suppliers = dataSourceMap.get(source.getDataSource().getName());
                // Source records that share a data source with the user's supplier are added to
                // the same list. That makes the list size greater than 1, so the single-match
                // branch is skipped for that application.
                if (suppliers == null)
                	suppliers = new LinkedList<Supplier>();
                suppliers.add(source); // add another supplier
                dataSourceMap.put(source.getDataSource().getName(), suppliers); // map datasource name to suppliers         
            }
        }
        
        // loop over user's applications
        for (SuiteApplication suiteApp : getOrCreateSuiteApplications())
        {
            // Applications that already have a supplier are never reassigned.
            if (suiteApp.getSupplier() == null)
            {
                List<Supplier> suppliers = dataSourceMap.get(suiteApp.getName());
                // map the product to the supplier from the same datasource
                if ((suppliers != null) && (suppliers.size() == 1))
                {
                	// if user does not enabled, enable it
                	if (!supplier.isMaster() && this.isExternalContact())
                	{
                		suiteApp.setEnabled(true);
                	}
                    suiteApp.setSupplier(suppliers.get(0));
                    PersistenceService.getInstance().saveOrUpdate(suiteApp);
                }
                else if ((masteredDataSourceSupplier != null) && (masteredDataSourceSupplier.getDataSource() != null))
                {
                    String dataSourceName = masteredDataSourceSupplier.getDataSource().getName();
                    if (dataSourceName.equals(suiteApp.getName()))
                    {
                    	// if External user does not enabled, enable it
                    	if (this.isExternalContact())
                        {
                            suiteApp.setEnabled(true);
                        }
                        suiteApp.setSupplier(masteredDataSourceSupplier);
                        PersistenceService.getInstance().saveOrUpdate(suiteApp);
                    }
                }
            }
        }
    }

    /**
     * Add or update the supplier of suites applications that the user has; either as en external contact or a contact
     * Find the application that is mapped to the user's datasource and set the suppler attribute
     * @throws PersistenceException 
     */
    public void addOrUpdateSuiteApplications() throws PersistenceException
    {
        addOrUpdateSuiteApplications(null);
    }
    
    protected void setApplications(Set<SuiteApplication> applications)
    {
        setValue(APPLICATIONS, applications, false);
    }

    /**
     * Returns the Attribute names
     * @return the APPLICATIONS Attribute 
     */
    public static SuiteApplicationAttributes applications()
    {
        return ATTRIBUTES.applications();
    }

    /**
    * Executes before the User object gets updated
    * @throws RMException executes its super class method
    */
    @Override
    protected void onUpdate() throws RMException 
    {
      super.onUpdate();
    }

    /**
     * Executes before the User object gets deleted
     * @throws RMException executes its super class method 
     */
    @Override
    protected void onDelete() throws RMException
    {
      super.onDelete();
    }

    @Override
    protected void cascadeDelete(boolean physical) throws PersistenceException
    {
      super.cascadeDelete(physical);

      // Null out this user as the supplier's primary contact and process the supplier
      // for syncing with external systems.
      Supplier supplier = getSupplier();
      // Only the supplier is pushed to external systems here. Whether clearing the primary contact
      // is committed depends on the surrounding delete.
      if (supplier != null && equals(supplier.getPrimaryContact()))
      {
    	  supplier.setPrimaryContact(null);
        
        // Process supplier to sync with external systems
        DataSourceProcessorManager.getInstance().process(supplier);
      }
    }
    
    /**
     * Executes before the User object gets inserted.
     * @throws RMException executes its super class method
     */
    @Override
    protected void onInsert() throws RMException
    {
      super.onInsert();
    }

    /**
     * Syncs the user data through the user sync service.
     */
    public void sync() {
    	// short out if we are logging in
    	if (isLoggingIn() || !SystemInitializer.isInitialized())
    		return;

    	// An external user is synced only when there is a supplier with a data source, and that
    	// data source is either a master or not external. Internal users and contacts are always
    	// synced.
    	if (isExternal()) {

    		Supplier supplier = getSupplier();
    		if (supplier == null) {
    			return;
    		}
    		DataSource dataSource = supplier.getDataSource();
    		if (dataSource == null) {
    			return;
    		}
    		if (!dataSource.isMaster() && dataSource.isExternal()) {
    			return;
    		}
    	}
    	try {
    		if (s_log.isDebugEnabled()) {
    			s_log.debug("Syncing user: " + getDisplayName() + "UUID(" + getUuId() + ")" + "EMAIL(" + getEmail() + ")");
    		}
    		VSMDataSyncHelper.getInstance().getUserSyncService().sync(getId().toString());
    	} catch (SynchronizationException e) {
    		s_log.error("failed syncing user " +  getDisplayName() + "(" + getId() + ")" + e.getStackTrace());
    	}    

    }

    /**
     * Checks whether User type is internal user or not
     * @return true, if User type is internal user; otherwise false
     * @see #setType(String)
     * @see #getType()
     * @see #isExternalUser()
     * @see #isInternal()
     */
    public boolean isInternalUser()
    {
        return UserType.Internal_User.name().equals(getType());
    }

    /**
     * Checks whether User type is internal contact or not
     * @return true, if User type is internal contact; otherwise false
     * @see #setType(String)
     * @see #getType()
     * @see #isExternalContact()
     * @see #isInternal()
     */
    public boolean isInternalContact()
    {
        return UserType.Internal_Contact.name().equals(getType());
    }
    
    /**
     * Checks whether User type is unaffiliated contact or not
     * @return true, if User type is unaffiliated contact; otherwise false
     * @see #setType(String)
     * @see #getType()
     * @see #isExternalContact()
     * @see #isInternal()
     */
    public boolean isUnaffiliatedContact()
    {
        return UserType.Contact.name().equals(getType());
    }

    /**
     * Checks whether User type is external user or not
     * @return true, if User type is external user; otherwise false
     * @see #setType(String)
     * @see #getType()
     * @see #isInternalUser()
     * @see #isExternal()
     */
    public boolean isExternalUser()
    {
        return UserType.External_User.name().equals(getType());
    }

    /**
     * Checks whether User type is external contact or not
     * @return true, if User type is external contact; otherwise false
     * @see #setType(String)
     * @see #getType()
     * @see #isInternalContact()
     * @see #isExternal()
     */
    public boolean isExternalContact()
    {
        return UserType.External_Contact.name().equals(getType());
    }

    /**
     * Checks whether User type is internal contact or internal user or not
     * @return true, if User type is internal contact or internal user; otherwise false
     * @see #setType(String)
     * @see #isInternalUser()
     * @see #isInternalContact()
     * @see #isExternal()
     */
    public boolean isInternal()
    {
        return isInternalUser() || isInternalContact();
    }

    /**
     * Checks whether User type is external contact or external user or not
     * @return true, if User type is external contact or external user; otherwise false
     * @see #setType(String)
     * @see #isExternalUser()
     * @see #isExternalContact()
     * @see #isInternal()
     */
    public boolean isExternal()
    {
        return isExternalUser() || isExternalContact();
    }

    /**
     * Checks whether User type is internal user or external user or not
     * @return true, if User type is internal user or external user; otherwise false
     * @see #setType(String)
     * @see #isExternalUser()
     * @see #isInternalUser()
     */
    public boolean isUserType()
    {
        return isInternalUser() || isExternalUser();
    }

    /**
     * Checks whether User type is internal contact, external contact or unaffiliated contact
     * @return true, if User type is any kind of contact; otherwise false
     * @see #setType(String)
     * @see #isInternalContact()
     * @see #isExternalContact()
     * @see #isUnaffiliatedContact()
     */
    public boolean isContactType()
    {
        return isInternalContact() || isExternalContact() || isUnaffiliatedContact();
    }

    /**
     * Checks whether User has been suspended or not
     * @return true, if User has been suspended; otherwise false
     */
    @Override
    public boolean isSuspended()
    {
      // Contacts keep their suspension state in the user status field, as "inactive" or "None",
      // instead of the superclass state. Any other status value is treated as neither suspended
      // nor active.
      if (isContactType())
        return INACTIVE.equals(getUserStatus());
      else
        return super.isSuspended();
    }

    /**
     * Checks whether User has been activated or not
     * @return true, if User has been activated; otherwise false 
     */
    @Override
    public boolean isActive()
    {
      if (isContactType())
        return NONE.equals(getUserStatus());
      else
        return super.isActive();
    }

    /**
     * Marks the user as suspended.
     * @throws PersistenceException if there is a problem in the persistence layer
     */
    private void suspendContact() throws PersistenceException
    {
      setUserStatus(INACTIVE);
      commit(); 
    }

    /**
     * Unsuspends the user.
     * @throws PersistenceException if there is a problem in the persistence layer
     */
    private void unsuspendContact() throws PersistenceException
    {
      setUserStatus(NONE);
      commit(); 
    }

    @Override
    public void disableLogin() throws PersistenceException
    {
      super.disableLogin();
      sync();
    }

    /**
     * Suspends the ApplicationUser, disables all of its applications and syncs it.
     * @throws PersistenceException if there is a problem in the persistence layer
     */
    @Override
    public void suspend() throws PersistenceException
    {
      // Applications are disabled after the status commit. A PersistenceException while disabling
      // is rethrown as RMRuntimeException after the user is already suspended.
      if (isContactType())
        suspendContact();
      else
        super.suspend();
      
      // disable all applications
      disableApplications();
      sync();
    }

    /**
     * Activate a suspended ApplicationUser
     * @throws RMException if there is a problem in the persistence layer
     */
    @Override
    public void activate() throws RMException
    {
    	activate(true);
    }

    /**
     * Activate a suspended ApplicationUser without syncing it
     * @throws RMException if there is a problem in the persistence layer
     */
    public void activateNoSync() throws RMException
    {
    	activate(false);
    }

    /**
     * Activate a suspended ApplicationUser
     * @param doSync true means sync
     * @throws RMException if there is a problem in the persistence layer
     */
    private void activate(boolean doSync) throws RMException
    {
      if (isContactType())
        unsuspendContact();
      else
        super.activate();

      // activateNoSync passes false here, so callers that sync on their own do not trigger a
      // second sync.
      if (doSync)
      {
          sync();
      }
    }

    /**
     * Checks whether supplied user can administer internal users or not
     * @param thatUser on whom rights are to be tested
     * @return true, if supplied user can administer internal users; otherwise false
     */
    public boolean canAdministerInternalUsers(ApplicationUser thatUser)
    {
        return canAdministerUsers(thatUser) && (isInternal() || isAdminUser());
    }

    /**
     * Checks whether supplied user can administer external users or not
     * @param thatUser on whom rights are to be tested
     * @return true, if supplied user can administrator external users; otherwise false
     */
    public boolean canAdministerExternalUsers(ApplicationUser thatUser)
    {
        return canAdministerUsers(thatUser);
    }

    /**
     * Checks whether supplied user can administer users of any type or not
     * @param thatUser on whom rights are to be tested
     * @return true, if supplied user can administrator users of any type; otherwise false
     */
    public boolean canAdministerUsers(ApplicationUser thatUser)
    {
        AdministerUsersAction action = new AdministerUsersAction();

        // An unsaved or null target is checked only against the general permission. A saved target
        // must also be enabled for that specific user.
        if (thatUser == null || !thatUser.isSaved())
          return action.isAllowed();
        else
          return action.isAllowed() && action.isEnabledFor(thatUser);
    }

    /**
     * Checks whether supplied user can administer contacts or not
     * @param thatUser on whom rights are to be tested
     * @return true, if supplied user can administrator contacts; otherwise false
     */
    public boolean canAdministerContacts(ApplicationUser thatUser)
    {
        AdministerContactsAction action = new AdministerContactsAction();

        if (thatUser == null || !thatUser.isSaved())
          return action.isAllowed();
        else
          return action.isAllowed() && action.isEnabledFor(thatUser);
    }

    /**
     * Checks whether user can approve Supplier or not
     * @return true, if user can approve Supplier; otherwise false
     */
    public boolean canApproveSuppliers()
    {
        return new ApproveSupplierAction().isAllowed();
    }

    /**
     * Checks whether user can edit duration fields of task or not
     * @return true, if user can edit duration fields of task; otherwise false
     */
    public boolean canEditTaskDurationFields()
    {
        return new AssignTaskAction().isAllowed();
    }

    /**
     * Checks whether user can create Internal User or not
     * @return true, if user can create Internal User; otherwise false
     */
    public boolean canCreateInternalUsers()
    {
        return new CreateInternalUserAction().isAllowed();
    }

    /**
     * Checks whether user can create External User or not
     * @return true, if user can create External User; otherwise false
     */
    public boolean canCreateExternalUsers()
    {
        return new CreateExternalUserAction().isAllowed();
    }

    /**
     * Checks whether user can create Internal Contact or not
     * @return true, if user can create Internal Contact; otherwise false
     */
    public boolean canCreateInternalContacts()
    {
        return new CreateInternalContactAction().isAllowed();
    }

    /**
     * Checks whether user can create External Contact or not
     * @return true, if user can create External Contact; otherwise false
     */
    public boolean canCreateExternalContacts()
    {
        return new CreateExternalContactAction().isAllowed();
    }

    /**
     * Checks whether user can create Contact w/o any user association or not
     * @return true, if user can create Contact; otherwise false
     */
    public boolean canCreateContacts()
    {
        return new CreateContactAction().isAllowed();
    }

    /**
     * Checks whether user can create/edit Task Rule or not
     * 
     * @return true, if user can create/edit Task Rule; otherwise false.
     */
    public boolean canCreateEditTaskRule()
    {
        return canEditTaskDurationFields();
    }

    /**
     * Checks whether user can manage vsm or ecm application of another user or not
     * @param thatUser on whom user rights are to be tested
     * @return true, if user can manage vsm or ecm application of another user; otherwise false
     */
    public boolean canManageOtherApplications(ApplicationUser thatUser)
    {
      ManageAllApplicationsAction action = new ManageAllApplicationsAction();

      if (thatUser == null || !thatUser.isSaved())
        return action.isAllowed();
      else
        return action.isAllowed() && action.isEnabledFor(thatUser);
    }

    /**
     * Returns UUID of User
     * @return UUID of User
     */
    public String getUuId()
    {
      return (String) getValue(UU_ID, false);
    }

    /**
     * Sets UUID of User
     * @param uuId UUID of User
     */
    public void setUuId(String uuId)
    {
        setValue(UU_ID, uuId, false);
    }

    /**
     * Sets UUID of User and sets user name if user is a contact
     * @param isContact
     */
    public void setUuidAndContactUserName(boolean isContact)
    {
        // Contacts get the new UUID as their username, so their usernames are unique and are not
        // meant for login.
        String uuId = UuidUtil.newUuid();
        setUuId(uuId);  
        if (isContact)
        {
            setUsername(uuId);
        }
    }

    /**
     * For internal and external users, we need to distinguish between username and loginID. Users login with loginID, but usernames
     * are generated internally. In such cases, we need to have separate email messages for forgot usernames. 
     *  
     * @return The forgot username body text.
     */
    public String getForgetUsernameBodyText()
    {
    	Message bodyOrig = null;
    	// "{0}" is passed back in as the first argument so that the placeholder survives args(),
    	// and MessageFormat can later fill it with the username.
    	String arg0 = "{0}";
    	String arg1 = null;
    	if (isExternalUser())
    	{
    		bodyOrig = MessageVSM.FORGOT_USERNAME_BODY_EXTERNAL;
    		arg1 = "[supplier.companyName]";
    	}
    	else
    	{
    		bodyOrig = MessageVSM.FORGOT_USERNAME_BODY_INTERNAL; 
    		arg1="[organization.name]";
    	}
    	Message bodyArgs = bodyOrig.args(arg0, arg1);
    	String toPhrase = LanguagePhrase.findPhraseTranslation(bodyArgs, getLanguage(), getApplicationAccount());
    	String translatedBody = null;
    	// When no phrase translation is found, the default text is formatted directly, with the
    	// username in {0} and the bracketed field reference in {1}.
    	if (toPhrase != null)
    	{
    		translatedBody =  MessageFormat.format(toPhrase, getUsername());
    	}
    	else
    	{
    		translatedBody = MessageFormat.format(bodyOrig.getTranslatedText(this), getUsername(), arg1);
    	}
    	try{
    		String nullText = "(" + Message.NONE.getTranslatedText(this) + ")";
    		// The bracketed references are resolved against this user. Missing values show as
    		// "(None)". If resolving fails, the formatted text is returned with the references
    		// still in it.
    		return StringUtil.replaceParameters(translatedBody, this, false, false, nullText, true);
    	}catch (RMException e) {
			return translatedBody;
		}
	}

    /**
     * Returns the related Supplier
     * @return the related Supplier
     */
    public Supplier getSupplier()
    {
    	return (Supplier)getValue(SUPPLIER, false);
    }

    /**
     * Sets a Supplier to the User
     * @param supplier Supplier to set
     */
    public void setSupplier(Supplier supplier)
    {
        setValue(SUPPLIER, supplier, false);
    }

    /**
     * Returns the SupplierAttributes associated with the User
     * @return SupplierAttributes associated with the User
     */
    public static SupplierAttributes supplier()
    {
      return ATTRIBUTES.supplier();
    }
    
    /**
     * Returns the type of User
     * @return type of User
     */
    public String getType()
    {
        return (String) getValue(TYPE,false);
    }

    /**
     * Sets the type of User
     * @param type type of User
     */
    public void setType(String type)
    {
        setValue(TYPE,type,false);
    }

    /**
     * Checks whether this user is enabled for a SuiteApplication with the same name as the supplied one
     * @return true, if this user is enabled for a SuiteApplication with that name; otherwise false
     */
    public boolean isSuiteAppEnabled(SuiteApplication suiteApp)
    {
        for (SuiteApplication product : getApplications())
        {
            // Names are compared exactly, unlike the case-insensitive match in
            // getOrCreateSuiteApplications.
            if (product.getName().equals(suiteApp.getName()) && product.isEnabled())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether this user is enabled for the SuiteApplication with the supplied name
     * @return true, if this user is enabled for the SuiteApplication with the supplied name; otherwise false
     */
    public boolean isSuiteAppEnabled(String name)
    {
        SuiteApplication app = getSuiteApplication(name);
        return app != null && app.isEnabled();
    }

    /**
     * Returns a SuiteApplication for the supplied name
     * @param name To identify the SuiteApplication
     * @return
     *      a SuiteApplication for the supplied name
     */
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
     * Commits the User object and its related object to the Database
     * @throws PersistenceException if there is a problem in the persistence layer 
     */
    @Override
    public void commit() throws PersistenceException
    {
        // saveOrUpdate only registers this user and its related objects. Nothing is written until
        // the commit on the next line, which commits the whole persistence session, not just this
        // user.
        PersistenceService.getInstance().saveOrUpdate(this); //to commit related objects
        PersistenceService.getInstance().commit();; //to commit changes to objects
    }

    /**
     * Checks whether User is Super User or Admin User or not
     * @return true, if User is Super User or Admin User; otherwise false
     */
    @Override
    public boolean isAdminUser()
    {
      boolean isAdminUser = super.isAdminUser();
      
      if (!isAdminUser)
      {
    	  // Username comparison is case-insensitive and ignores surrounding spaces, so " GWADMIN "
    	  // also counts.
    	  if(((getUsername() != null) && (getUsername().trim().equalsIgnoreCase("gwadmin"))))
    	  {
    		  isAdminUser = true;
    	  }
    	  else
    		  isAdminUser = false;   	  
      }
      
      return isAdminUser;
    }

    /**
     * Checks whether the user is assigned the "Internal User Administrator" role.
     */
    public boolean isInternalUserAdministrator()
    {
        // This goes to the database on every call and counts only a direct assignment of this
        // exact group reference.
        AttributeQuery query = new AttributeQuery(ApplicationUserGroup.DEFINITION, null, AttributeOperator.COUNT).where(ApplicationUserGroup.user().id().isEqualTo(getId()).and(ApplicationUserGroup.GROUP_REF.isEqualTo("Roles.Root.Internal User Administrator")));
        // A COUNT query returns a single value in its first column.
        int count = (Integer) query.execute().get(0);
        return count > 0;
    }
    
    /**
     * @return true if this user is a system administrator; otherwise false
     */
    @Override
    public boolean isSystemAdministrator()
    {
      boolean isSystemAdmin = super.isSystemAdministrator();
      
      if (!isSystemAdmin)
      {
    	  if (((getUsername() != null) && (getUsername().trim().equalsIgnoreCase("gwadmin"))))
              isSystemAdmin = true;	        
    	  else
    	      isSystemAdmin = false;
      }
      
      return isSystemAdmin;
    }

    /**
     * Date format is always MM/DD/YYYY for contacts.
     */
    @Override
    public String getDateFormat()
    {
      if (isContactType())
        return "MM/DD/YYYY";
      else
        return super.getDateFormat();
    }
    
    /**
     * Setting the date format for contacts is a no-op.
     */
    @Override
    public void setDateFormat(String dateFormat)
    {
      // Contacts always use the fixed date format, so a call to this setter on a contact changes
      // nothing.
      if (!isContactType())
        super.setDateFormat(dateFormat);
    }
    
    /**
     * Number format is always #,###.## for contacts.
     */
    @Override
    public String getNumberFormat()
    {
      if (isContactType())
        return "#,###.##";
      else
        return super.getNumberFormat();
    }
    
    /**
     * Setting the number format for contacts is a no-op.
     */
    @Override
    public void setNumberFormat(String numberFormat)
    {
      if (!isContactType())
        super.setNumberFormat(numberFormat);
    }

    /**
     * Returns the default language for contacts.
     */
    @Override
    public Language getLanguage()
    {
      if (isContactType())
        return super.getDefaultLanguage();
      else
        return super.getLanguage();
    }
    
    /**
     * Setting language for contacts is a no-op.
     */
    @Override
    public void setLanguage(Language language)
    {
      if (!isContactType())
        super.setLanguage(language);
    }

    /**
     * Returns null for contacts.
     */
    @Override
    public TimeZone getTimeZone()
    {
      // Contacts have no time zone of their own. Callers must handle null.
      if (isContactType())
        return null;
      else
        return super.getTimeZone();
    }

    /**
     * Setting timezone for contacts is a no-op.
     */
    @Override
    public void setTimeZone(TimeZone timezone)
    {
      if (!isContactType())
        super.setTimeZone(timezone);
    }

    /**
     * Returns the related Organization
     * @return the related Organization
     */
    public Organization getOrganization()
    {
        return (Organization)getValue( ORGANIZATION ,false);
    }

    /**
     * Sets the Organization
     * @param organization related Organization
     */
    public void setOrganization(Organization organization)
    {
      // The old value is read before setValue replaces it, so the tracking record can show the
      // change.
      Organization oldOrg = getOrganization();
      Organization newOrg = organization;
      setValue(ORGANIZATION,organization,false);
      // Tracking only applies to saved users. An unsaved user has no id for the tracking row to
      // point to.
      if (getId() != null && !ObjectUtil.equals(oldOrg, newOrg))
      {
        try
        {
          createTrackingForUser(MessageVSM.ORGANIZATION, oldOrg, newOrg);
        }
        catch (PersistenceException e)
        {
          // If the new organization is null and tracking fails, this log line throws
          // NullPointerException.
          s_log.error("Failed creating field tracking for Organization " + newOrg.toString() + ". " + e.getStackTrace());
        }
      }
    }
    
    /**
     * Returns the OrganizationAttributes related to the User
     * @return OrganizationAttributes related to the User
     */
    public static OrganizationAttributes organization()
    {
      return ATTRIBUTES.organization();
    }

    /**
     * Returns number of child organizations linked with user
     * @return number of child organizations linked with user
     */
    public int getUserChildOrgCount()
    {
      return getUserChildOrgs().size();
    }

    /**
     * Links an user child organization with this user
     * @param userChildOrg UserChildOrg to be linked
     */
    public void addUserChildOrg(UserChildOrg userChildOrg)
    {
        // As with applications, the link's owner is set even when it is already present. On an
        // unsaved user getUserChildOrgs() is null and this throws.
        userChildOrg.setUser(this);
        if(!getUserChildOrgs().contains(userChildOrg))
        {
            getUserChildOrgs().add(userChildOrg);
        }
    }

    /**
     * Disassociates the supplied UserChildOrg from this user
     * @param userChildOrg to be disassociated
     */
    public void removeUserChildOrg(UserChildOrg userChildOrg)
    {
        getUserChildOrgs().remove(userChildOrg);
    }

    /**
     * Disassociates all UserChildOrg from this user
     */
    public void removeAllUserChildOrgs()
    {
      getUserChildOrgs().clear();
    }

    /**
     * Returns set of all the UserChildOrg associated with this User
     * @return set of all the UserChildOrg associated with this User
     * @see #getLinkedChildOrgs()
     */
    public Set<UserChildOrg> getUserChildOrgs()
    {
      // The set is loaded once, on first access after the user has an id, and is cached until
      // refresh(). Before the first save this returns null, so callers that call size() or iterate
      // on an unsaved user will fail.
      if (_userChildOrgs == null && getId() != null)
      {
        _userChildOrgs = new HashSet<UserChildOrg>();
        List<UserChildOrg> userChildOrgsList = null;
        userChildOrgsList = UserChildOrg.select().where(UserChildOrg.user().id().isEqualTo(getId())).execute();
        _userChildOrgs.addAll(userChildOrgsList);
      }
      return _userChildOrgs;
    }

    @Override
    public void refresh() throws PersistenceException
    {
      // Both caches are cleared before the superclass reloads, so the next getter queries the
      // links again from the database.
      _userChildOrgs = null;
      _userCategories = null;
      super.refresh();
    }

    /**
     * Sets set of all the UserChildOrg associated with this User
     * @param userChildOrgs
     * @see #setLinkedChildOrgs(List)
     */
    protected void setUserChildOrgs(Set<UserChildOrg> userChildOrgs)
    {
      setValue(USER_CHILD_ORGS, userChildOrgs, false);
    }

    /**
     * Returns UserChildOrgAttributes associated with this User
     * @return UserChildOrgAttributes associated with this User
     */
    public static UserChildOrgAttributes userChildOrgs()
    {
      return ATTRIBUTES.userChildOrgs();
    }
    
    public List<Organization> getUserChildOrgsAsList()
    {
    	Set<UserChildOrg> userLinkedChildOrgs = this.getUserChildOrgs();
    	List<Organization> userLinkedChildOrgsList = new ArrayList<Organization>(userLinkedChildOrgs.size());
    	for (UserChildOrg userChildOrg : userLinkedChildOrgs) 
    	{
			userLinkedChildOrgsList.add(userChildOrg.getChildOrg());
		}
    	return userLinkedChildOrgsList;
    }
    
    public ObjectQuery<? extends Persistent> getUserChildOrgsQuery()
    {
      return Organization.select()
                         .where(Organization.childOrgUsers().user().isEqualTo(this))
                         .orderBy(Organization.NAME);
    }

    /**
    * Returns External Source Id of User
    * @return External Source Id of User
    */
   public String getExternalSourceId()
   {
     return (String) getValue(EXTERNAL_SOURCE_ID, false);
   }

   /**
    * Sets External Source Id of User
    * @param externalSourceId External Source Id of User to set
    */
   public void setExternalSourceId(String externalSourceId)
   {
       setValue(EXTERNAL_SOURCE_ID, externalSourceId, false);
   }

   /**
    * Returns External Source Name of User
    * @return External Source Name of User
    */
   public String getExternalSourceName()
   {
     return (String) getValue(EXTERNAL_SOURCE_NAME, false);
   }

   /**
    * Sets External Source Name of User
    * @param externalSourceName External Source Name of User to set
    */
   public void setExternalSourceName(String externalSourceName)
   {
       setValue(EXTERNAL_SOURCE_NAME, externalSourceName, false);
   }

   /**
     * Returns the user identifier provided by the external system.
     * @return the user identifier provided by the external system.
     */
   public String getUserIdentifier()
   {
     return (String) getValue(USER_IDENTIFIER, false);
   }

   /**
     * Sets the user identifier provided by the external system.
     * @param userIdentifier ID of this user on the external system.
     */
   public void setUserIdentifier(String userIdentifier)
   {
       setValue(USER_IDENTIFIER, userIdentifier, false);
   }

    /**
     * Returns number of User Categories related to the User
     * @return number of User Categories related to the User
     */
    public int getUserCategoryCount()
    {
      return getUserCategories().size();
    }

    /**
     * Links a UserCategory with User
     * @param userCategory UserCategory to link
     */
    public void addUserCategory(UserCategory userCategory)
    {
        // On an unsaved user getUserCategories() is null and this throws NullPointerException.
        userCategory.setUser(this);
        if(!getUserCategories().contains(userCategory))
        {
            getUserCategories().add(userCategory);
        }
    }

    /**
     * Disassociates the supplied UserCategory from this user
     * @param userCategory to be disassociated
     */
    public void removeUserCategory(UserCategory userCategory)
    {
        getUserCategories().remove(userCategory);
    }

    /**
     * Disassociates all UserCategory from this User
     */
    public void removeAllUserCategories()
    {
      getUserCategories().clear();
    }

    /**
     * Returns set of all the UserCategory associated with this User
     * @return set of all the UserCategory associated with this User
     * @see #getLinkedCategories()
     */
    public Set<UserCategory> getUserCategories()
    {
      // This uses the same lazy load as getUserChildOrgs: it returns null while the user has no
      // id, and the result is cached until refresh().
      if (_userCategories == null && getId() != null)
      {
        _userCategories = new HashSet<UserCategory>();
        List<UserCategory> userCategoriesList = null;
        userCategoriesList = UserCategory.select().where(UserCategory.user().id().isEqualTo(getId())).execute();
        _userCategories.addAll(userCategoriesList);
      }
      return _userCategories;
    }

    /**
     * Sets set of all the UserCategory associated with this User
     * @param userCategories
     * @see #setLinkedCategories(List)
     */
    protected void setUserCategories(Set<UserCategory> userCategories)
    {
      setValue(USER_CATEGORIES, userCategories, false);
    }

    /**
     * Returns UserCategoryAttributes related to the User
     * @return UserCategoryAttributes related to the User
     */
    public static UserCategoryAttributes userCategories()
    {
      return ATTRIBUTES.userCategories();
    }

  /**
   * Get the groups of this user that belong to the given application.
   * @return a list of this user's groups for the given application.
   */
  public List<AdfGroup> getUserApplicationGroups(String appName)
  {
    List<AdfGroup> userApplGroupList = new ArrayList<AdfGroup>();
    
    ObjectQuery<ApplicationUserGroup> userGroupQuery = ApplicationUserGroup.select();
    Expression  where = ApplicationUserGroup.USER.isEqualTo(this.getId());
    userGroupQuery.setWhere(where);
    List<ApplicationUserGroup> userGroupsList = userGroupQuery.execute();
    
    List<String> groupRefList = new ArrayList<String>();
    for(ApplicationUserGroup userGroup : userGroupsList)
    {
      groupRefList.add(userGroup.getGroupRef());
    }
    
    for (String groupRef : groupRefList) {
    
      Group group = GroupManager.getInstance().getGroup(groupRef);
      
      if((group != null) && (group.isGroup()))
      {
        // An equality test against getApplications(): a group counts only when that value equals
        // appName. An appName of null throws NullPointerException.
        if(appName.equals(group.getApplications()))
        {
          userApplGroupList.add(group);
        }
      }
    }
    return userApplGroupList;
  }

    /**
     * Returns Linked Child Org for this User
     * @return linkedChildOrgs for this User
     */
    public List getLinkedChildOrgs()
    {
        List<String> ret = new ArrayList<String>();
        Set<UserChildOrg> userChildOrgs = getUserChildOrgs();

        if(userChildOrgs != null)
        {
            for(UserChildOrg userChildOrg: userChildOrgs)
            {
                ret.add(userChildOrg.getChildOrg().getCode());
            }
        }
        return ret;
    }

    /**
     * Sets Linked Child Org for this User
     * @param newChildOrgCodes
     * @throws PersistenceException if there is a problem in the persistence layer
     */
    public void setLinkedChildOrgs(List newChildOrgCodes) throws PersistenceException
    {
        if (getId() == null) return;
        
        // get the list of old user child orgs
        Set<UserChildOrg> oldUserChildOrgs = getUserChildOrgs();
        
        List<Organization> newChildOrgs = new ArrayList<Organization>();
        PersistenceService ps = PersistenceService.getInstance();
        
        // if old and new lists are same, nothing to be done
        if (newChildOrgCodes != null && newChildOrgCodes.size() == oldUserChildOrgs.size()) {
        	boolean isSame = true;
        	for (UserChildOrg oldUserChildOrg : oldUserChildOrgs) {
        	    String childOrgCode = oldUserChildOrg.getChildOrg().getCode(); 
        		if (!newChildOrgCodes.contains(childOrgCode)) {
        			isSame = false;
        			break;
        		}
        	}
        	if (isSame) return; // they are same
        }
        
        // iterate over existing relationships and delete
        List<Organization> oldChildOrgs = new ArrayList<Organization>();
        // The old links are deleted before the new ones are built, so a failure partway through
        // the loop below leaves the user with fewer links until the commit or a rollback.
        for (UserChildOrg oldUserChildOrg : oldUserChildOrgs) {
        	oldChildOrgs.add(oldUserChildOrg.getChildOrg());
            oldUserChildOrg.delete();
        }

        // if nothing to add, skip this
        if (newChildOrgCodes != null && newChildOrgCodes.size() != 0) {
            // get Organization object for each code
            ObjectList<Organization> newChildOrgObjects = Organization.select()
            .where(QueryUtil.createInClause(Organization.CODE, newChildOrgCodes))
            .execute();
            
            // add all the new ones and store tracking
            for (Organization childOrg : newChildOrgObjects)
            {
	            UserChildOrg userChildOrg = (UserChildOrg)UserChildOrg.DEFINITION.newInstance();
	            userChildOrg.setUser(this);
	            userChildOrg.setChildOrg(childOrg);
	            userChildOrg.setType("internal_org");
	            newChildOrgs.add(childOrg);
	            ps.saveOrUpdate(userChildOrg);
            }
        }
        // create tracking for user
        createTrackingForUser(MessageVSM.BUSINESS_UNITS, oldChildOrgs, newChildOrgs);
        ps.commit();
    }

    /**
     * Returns Linked Categories for this User
     * @return linkedCategories for this user
     */
    public List getLinkedCategories()
    {
      List<String> ret = new ArrayList<String>();
      Set<UserCategory> userCategories = getUserCategories();

      if(userCategories != null)
      {
        for(UserCategory userCategory: userCategories)
        {
          ret.add(userCategory.getCategory().getCode());
        }
      }
      return ret;
    }

    /**
     * Sets Linked Categories for this User
     * @param newCategoryCodes
     * @throws PersistenceException if there is a problem in the persistence layer
     */
    public void setLinkedCategories(List newCategoryCodes) throws PersistenceException
    {
        if (getId() == null) return;
        
        // get the list of old user categories
        Set<UserCategory> oldUserCategories = getUserCategories();
        
        List<Category> newCategories = new ArrayList<Category>();
        PersistenceService ps = PersistenceService.getInstance();
        
        // if old and new lists are same, nothing to be done
        if (newCategoryCodes != null && newCategoryCodes.size() == oldUserCategories.size()) {
        	boolean isSame = true;
        	for (UserCategory oldUserCategory : oldUserCategories) {
        	    String categoryCode =  oldUserCategory.getCategory().getCode();
        		if (!newCategoryCodes.contains(categoryCode)) {
        			isSame = false;
        			break;
        		}
        	}
        	if (isSame) return; // they are same
        }
        
        // iterate over existing relationships and delete
        List<Category> oldCategories = new ArrayList<Category>();
        for (UserCategory oldUserCategory : oldUserCategories) {
        	oldCategories.add(oldUserCategory.getCategory());
            oldUserCategory.delete();
        }

        // if nothing to add, skip this
        if (newCategoryCodes != null)
        {
            // get Category object for each code
            ObjectQuery<Category> query = Category.select()
                                                  .where(QueryUtil.createInClause(Category.CODE, newCategoryCodes))
                                                  .and(Category.dataSource().name().isEqualTo("Master"));
            // The lookup includes logically deleted categories with record state 0 or 2. The query
            // is narrowed here, before execute runs.
            customizeLookupQuery(query);
            ObjectList<Category> newCategoryObjects = query.execute();
            // add all the new ones and store tracking
            for (Category category : newCategoryObjects)
            {
	            UserCategory userCategory = (UserCategory)UserCategory.DEFINITION.newInstance();
	            userCategory.setUser(this);
	            userCategory.setCategory(category);
	            userCategory.setType("category");
	            newCategories.add(category);
	            ps.saveOrUpdate(userCategory);
            }
        }
        // create tracking for user
        oldCategories = oldCategories.isEmpty() ? null : oldCategories;
        newCategories = newCategories.isEmpty() ? null : newCategories;
        createTrackingForUser(MessageVSM.CATEGORIES, oldCategories, newCategories);
        ps.commit();
    }

    public String getLandingApplication() {
    	// Contacts and unsaved users never have a landing application.
    	if (getId() == null || isContactType()) return null;
        String app = (String) getPreferences().getValue(LANDING_APPLICATION_PREFERENCE);

        // "VSM" is always accepted. Any other stored value must be installed and enabled for this
        // user, or null is returned.
        if("VSM".equals(app) || 
                (SuiteApplicationsProperty.getInstance().isAppInstalled(app) && isSuiteAppEnabled(app)))
        {
            // ECM is withheld from external users unless the gateway allows them ECM access.
            if ("ECM".equals(app) 
            		&& isExternalUser() 
            		&& !GatewayProperties.isECMAccessEnabledForExternalUsers())
            {
                return null;
            }
            return app;
        }
        return null;
    }

    public void setLandingApplication(String landingApplication)
    {
    	if (isContactType()) return;
        // The change is tracked against the resolved value, not the stored one, so a stale stored
        // preference is logged as a change from null.
        trackPreferenceChange(LANDING_APPLICATION_PREFERENCE,getLandingApplication(),landingApplication);
        getPersonalGroup().setValue(getPreferences(), LANDING_APPLICATION_PREFERENCE, landingApplication);
    }

    public Currency getCurrencyPreference()
    {
    	if (getId() == null) return null;
    	return (Currency) getPreferences().getValue(Currency.CURRENCY_PREFERENCE);
    }

	public void setCurrencyPreference(Currency currencyPreference)
	{
		trackPreferenceChange(Currency.CURRENCY_PREFERENCE, getCurrencyPreference(), currencyPreference);
		getPersonalGroup().setValue(getPreferences(), Currency.CURRENCY_PREFERENCE, currencyPreference);
	}

	public static CurrencyAttributes currencyPreference()
	{
	  return ATTRIBUTES.currencyPreference();
	}
    
    public Boolean getSendEmailForInboxItem()
    {
      if (getId() == null) return null;
      return (Boolean) getPreferences().getValue(InboxItem.PREFERENCE_SEND_EMAIL);
    }

    public void setSendEmailForInboxItem(Boolean sendEmailForInboxItem)
    {
      // The preference is stored as text, but the tracked change uses the Boolean values.
      String sendEmailForInboxItemString = sendEmailForInboxItem != null ? sendEmailForInboxItem.toString() : null;
      trackPreferenceChange(InboxItem.PREFERENCE_SEND_EMAIL, getSendEmailForInboxItem(), sendEmailForInboxItem);
      getPersonalGroup().setValue(getPreferences(), InboxItem.PREFERENCE_SEND_EMAIL, sendEmailForInboxItemString);
    }

    /**
     * Method that returns whether the user is linked to the childOrg passed in.
     */
    public boolean isLinkedToChildOrg(Organization childOrg)
    {
    	// A null organization is never linked. Calling this on an unsaved user throws, because
    	// getUserChildOrgs() returns null.
    	if (childOrg == null) return false;
    	boolean linked = false;
    	for (UserChildOrg userChildOrg : getUserChildOrgs())
    	{
    		if (userChildOrg != null && childOrg.equals(userChildOrg.getChildOrg()))
    		{
    			linked = true;
    			break;
    		}
    	}
    	return linked;
    }

    /**
     * Method that returns whether the user is linked to the category passed in.
     */
    public boolean isLinkedToCatagory(Category category)
    {
    	if (category == null) return false;
    	boolean linked = false;
    	for (UserCategory userCategory : getUserCategories())
    	{
    		if (userCategory != null && category.equals(userCategory.getCategory()))
    		{
    			linked = true;
    			break;
    		}
    	}
    	return linked;
    }

    /**
     * Create tracking for a user.
     * @throws PersistenceException
     */
    public void createTrackingForUser(Message attributeLabel, Object oldValuesList, Object newValuesList) throws PersistenceException
    {
      if (!ObjectUtil.equals(newValuesList, oldValuesList))
      {
        FieldTracking tracking = FieldTracking.createTrackingForUpdate(this, attributeLabel, oldValuesList, newValuesList, Message.NONE);
        PersistenceService.getInstance().saveOrUpdate(tracking);
        updateModificationDate();
        updateModifiedBy();
      }
    }
    
    /**
     * Checks whether no suspend event has been tracked for this user.
     */
    public boolean hasNeverBeenSuspended()
    {
        ObjectQuery<FieldTracking> fieldTrackingQuery = FieldTracking.select();
        Expression where = FieldTracking.KEY.isEqualTo(getId()).and(FieldTracking.CATEGORY.isEqualTo(Message.SUSPEND_USER.getUnTranslatedText()));
        fieldTrackingQuery.setWhere(where);

        AttributeList results = fieldTrackingQuery.createCountQuery().execute();
        Integer count = (Integer) results.get(0);

        // A count of zero means no tracking row with the SUSPEND_USER category exists for this
        // user's id.
        if (count.intValue() <= 0)
        {
          return true;
        }

      return false;
    }

    /**
     * Checks if the user has the role "Data Steward" assigned to the user
     * @return true or false
     */
    public boolean isDataSteward()
    {
      // Roles are compared by exact name, so "Data Steward" must match the granted role reference
      // exactly.
      List<String> roleRefs = getGrantedRoles();
      return roleRefs.contains("Data Steward");
    }
    
    /**
     * Checks if the user has the role "Data Requestor" assigned to the user
     * @return true or false
     */
    public boolean isDataRequestor()
    {
      List<String> roleRefs = getGrantedRoles();
      return roleRefs.contains("Data Requestor");
    }

    public Boolean isSendEmailForInboxItem()
    {
      return (Boolean) getValue(SEND_EMAIL_FOR_INBOX_ITEM, false);
    }
    
    public String getUploadStatus()
    {
      // Reads the user status field, not the UPLOAD_STATUS attribute that the setter below writes.
      return getUserStatus();
    }

    public void setUploadStatus(String uploadStatus)
    {
      setValue(UPLOAD_STATUS, uploadStatus, false);
    }

    public Boolean isEcmSystemUser()
    {
      return isEcmSystemUser(getUsername());
    }
    
    /**
     * Should determine whether a user is a system user.
     * 
     * @param username
     *          of the user.
     * @return true if it's a system user.
     */
    public static boolean isEcmSystemUser(String username)
    {
      // Names are compared ignoring case. A null username matches none of them and returns false.
      if (IOUploaderECMUser.getUsername().equalsIgnoreCase(username) ||
          SchedulerECMUser.getUsername().equalsIgnoreCase(username) ||
          SixPoundSignsECMUser.getUsername().equalsIgnoreCase(username) ||
          SourcingAdminECMUser.getUsername().equalsIgnoreCase(username) ||
          SystemECMUser.getUsername().equalsIgnoreCase(username) ||
          ThirdPartySignAdminECMUser.getUsername().equalsIgnoreCase(username))
      {
        return true;
      }
      return false;
    }
    
    public void setEcmSystemUser(Boolean ecmSystemUser)
    {
      setValue(ECM_SYSTEM_USER, ecmSystemUser, false);
    }

    public boolean isPrimaryContactForSupplier()
    {
      boolean isPrimary = false;
      Supplier supplier = getSupplier();
      if (supplier != null)
      {
        ApplicationUser primaryContact = supplier.getPrimaryContact();
        // A primary contact whose id is null throws NullPointerException here. Two unsaved users
        // never count as the same.
        if (primaryContact != null && primaryContact.getId().equals(getId()))
          isPrimary = true;
      }

      return isPrimary;
    }

    public static boolean canAuthenticate(String userId, boolean isExternalUser)
    {
      // Authenticate internally when the system is configured to do so for this kind of user;
      // otherwise check whether one of the user's groups enables ApplicationUser.EnableShowLoginAction.
      if (isExternalUser && GatewayProperties.shouldAuthenticateExternalUsers() || 
         !isExternalUser && GatewayProperties.shouldAuthenticateInternalUsers() )
      {
        return true;
      }

      // Without an id there is no group membership to check, so a user without an id authenticates
      // only through the flags above.
      if (userId == null)
        return false;
        
      String countSql = 
      "SELECT COUNT(*) FROM application_user_group WHERE au_id = ? " +
      "                   AND group_ref IN (" + 
      "                     SELECT DISTINCT ref " + 
      "                     FROM adf_group " +
      "                     WHERE group_id IN (" +
      "                         SELECT DISTINCT group_id " +
      "                         FROM adf_configured_property " +
      "                         WHERE ref = 'ApplicationUser.EnableShowLoginAction' " +
      "                         AND current_value = 'true'" +
      "                         ) " +
      "                   ) ";
      
      ResultSet crs = JDBCUtil.executeQuery(countSql, new Object[] { userId});
      
      // A COUNT query normally returns exactly one row. Any other row count is treated as no
      // permission.
      if (crs.getRowCount() == 1)
      {
        if (crs.getRow(0).getInt(0) > 0)
          return true;
      }
      return false;      
    }
    
    private transient boolean _usesInternalAuth = false;

    public static final Attribute PASSWORD_SOURCE = DEFINITION.getAttribute("passwordSource");
    public static final Attribute HASHED_PASSWORD = DEFINITION.getAttribute("hashedPassword");
    public static final Attribute TOU_ACCEPTED = DEFINITION.getAttribute("touAccepted");
    public static final Attribute TOU_ACCEPTED_DATE = DEFINITION.getAttribute("touAcceptedDate");
    
    public void setUsesInternalAuth(boolean usesInternalAuth)
    {
      _usesInternalAuth = usesInternalAuth;
    }
    
    /**
     * Checks whether the ApplicationUser is from a source that should be authenticated internally.
     */
    public boolean canAuthenticate()
    {
      // The transient flag comes first, then admin status, and only then does the group lookup hit
      // the database.
      if (_usesInternalAuth)
        return true;

      if (isAdminUser())
        return true;

      String userId = getId();
      boolean isExternalUser = isExternalUser();

      return canAuthenticate(userId, isExternalUser);
    }
    
    public static enum AuthType
    {
      Internal,
      External
    }
    
    public String getAuthType()
    {
      return canAuthenticate() ? AuthType.Internal.name() : AuthType.External.name();
    }
    
    public String prepareNotificationUrl(String url)
    {
      StringBuilder ret = new StringBuilder(url);
      // The index is tested with > 0 instead of >= 0, so a URL that starts with "?" still gets
      // another "?". For example, "a?b=1" becomes "a?b=1&kindOfAuth=Internal".
      ret.append(url.indexOf("?") > 0 ? "&" : "?");
      ret.append("kindOfAuth=");
      ret.append(getAuthType());
      return ret.toString();
    }

    public String getPasswordSource()
    {
      return (String) getValue(PASSWORD_SOURCE, false);
    }

    public void setPasswordSource(String passwordSource)
    {
      setValue(PASSWORD_SOURCE, passwordSource, false);
    }

    /**
     * Checks if both the user and the system allows password change.
     * The user's ability to change password is determined by whether the user
     * is authenticated internally.
     */
    @Override
    public Boolean isChangePasswordApplicable()
    {
      if (!canAuthenticate())
        return Boolean.FALSE;
      else
        return super.isChangePasswordApplicable();
    }

    /**
     * Checks if both the user and the system allows password reset.
     * The user's ability to reset password is determined by whether the user
     * is authenticated internally.
     */
    @Override
    public Boolean isResetPasswordApplicable()
    {
      if (!canAuthenticate())
        return Boolean.FALSE;
      else
        return super.isResetPasswordApplicable();
    }

    /**
     * Tells the profile section that a user logging in with an external system
     * has no need for the reset password functionality.
     */
    @Override
    public Boolean isResetPasswordUponReactivationApplicable()
    {
      if (!canAuthenticate())
        return Boolean.FALSE;

      // A user who authenticates internally but whose password came from a source other than "SSM"
      // is not offered a password reset on reactivation. A null password still falls through to
      // the superclass check.
      if (getPassword() != null && !"SSM".equals(getPasswordSource()))
          return Boolean.FALSE;
      else
        return super.isResetPasswordUponReactivationApplicable();
    }

    /*
     * A user logging in with an external system has no need for the
     * security question and answer functionality.
     */
    @Override
    public Boolean isSecurityQuestionAndAnswerApplicable()
    {
      if (!canAuthenticate())
        return Boolean.FALSE;
      else
        return super.isSecurityQuestionAndAnswerApplicable();
    }

    public String getHashedPassword()
    {
      return getPassword();
    }

    public void setHashedPassword(String hashedPassword)
    {
      setPassword(hashedPassword);
    }

 	@Override
 	protected CloneSetting getCloneSetting(Attribute attribute) 
 	{
 		// Applications belong to one user, so a cloned user starts without them and
 		// getOrCreateSuiteApplications recreates them later.
 		if (attribute == APPLICATIONS) return CloneSetting.DONT_COPY;
 		return super.getCloneSetting(attribute);
 	}

 	/**
 	 * Customizes the given query to include logically deleted categories with record state 0 or 2.
 	 * @param objectQuery the query to customize
 	 */
 	private void customizeLookupQuery(ObjectQuery<Category> objectQuery) 
 	{
 		objectQuery.setShowLogicalDeletes(true);
 		// Only the setShowLogicalDeletes call above is sure to reach the caller's query; this line
 		// reassigns the parameter to whatever and() returns.
 		objectQuery = objectQuery.and(Category.RECORD_STATE.isEqualTo(0).or(Category.RECORD_STATE.isEqualTo(2)));
 	}
 	  
    /**
     * Checks whether user is Super User, Admin User or holds one of the administrator roles
     * @return true, if user is Super User, Admin User or an administrator; otherwise false
     */
    @Override
    public Boolean isAdminLoggedIn()
    {
    	boolean isAdminUser = super.isAdminLoggedIn();
    	
    	List<String> groupRefs = Application.getInstance().getGroupRefs();
    	// Roles are read from the current application session, not from this user's stored groups,
    	// so the result reflects whoever is logged in.
    	boolean isInternalAdmin = groupRefs.contains("Roles.Root.Internal User Administrator");
    	boolean isContactAdmin = groupRefs.contains("Roles.Root.Contact Administrator");
    	boolean isExternalUserAdmin = groupRefs.contains("Roles.Root.External User Administrator");
    	boolean isDataStewardRole = groupRefs.contains("Roles.Root.Data Steward");
        
    	return (isAdminUser || isInternalAdmin || isContactAdmin || isExternalUserAdmin || isDataStewardRole);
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
    
    /**
     * Adds, updates or removes this user in the search index.
     */
    protected void createIndexBuilderJob(boolean delete)
    {
        // A record state of 1 is handled like an explicit delete: the document is removed from the
        // search index and nothing is added back.
        if (delete || getRecordState().doubleValue() == 1.0)
        {
        	// if user is deleted, drop the index
        	EnterpriseSolrSearchServer.getInstance().deleteDocument(this);
        }
        else
        {
            // short out if we are in a job thread
            if (Thread.currentThread() instanceof JobThread)
        		return;

            // short out if we just accessed the user and not made changes
            Date lastAccessTime = getLastAccessDate();
            Date lastModifiedTime = getModificationDate();            
            if ((lastAccessTime != null) && (lastModifiedTime != null)) 
            {
            	// Access and modification within one minute of each other count as a login touch,
            	// not an edit. For example, dates 40,000 ms apart give 40000/60000 = 0 in integer
            	// division, so the reindex is skipped; 90,000 ms apart give 1, so it runs.
            	if ((Math.abs(lastModifiedTime.getTime() - lastAccessTime.getTime())/60000) < 1)
        			return;
            }

            // otherwise reindex
            EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
        }
    }	
    
    /**
     * Tracks the suspension of a user or contact caused by the discontinuation of its supplier.
     */
    public void createTrackingForDiscontinuedSupplierUserOrContact() throws RMException
	{

		String oldValue = Message.ACTIVE.getUnTranslatedText();
		String newValue = MessageCommon.SUSPENDED_PROPERCASE.getUnTranslatedText();
		Message description = null;
		if (isContactType())
		{
			description = MessageVSM.CONTACT_HAS_BEEN_SUSPENDED_BECAUSE_SUPPLIER_DEACTIVATED;
		}
		else
		{
			description = MessageVSM.USER_HAS_BEEN_SUSPENDED_BECAUSE_SUPPLIER_DEACTIVATED;
		}
		FieldTracking tracking = FieldTracking.createTrackingForUpdate(this, USER_STATUS, oldValue, newValue, description);
		PersistenceService.getInstance().saveOrUpdate(tracking);
	}


  /**
   * Gets all the group display names and concatenates them (comma-separated) to be used for display in reports.
   *
   * @return group display names/roles
   */
  public String getRoles()
  {
    List<String> rolesRef = getRoleRefs(true);
    StringBuilder sb = new StringBuilder();
    for (String roleRef : rolesRef)
    {
      // Entries that are not roles are skipped. The names are joined by commas without spaces, for
      // example "Buyer,Approver".
      Group group = GroupManager.getInstance().getRole(roleRef);
      if ((group != null) && group.isRole())
      {
        if (sb.length() > 0)
          sb.append(",");
        sb.append(group.getName());
      }
    }
    return sb.toString();
  }

  /**
   * Checks whether User can be activated for enabling VSM login.
   *
   * @return true if user can be activated for enabling VSM login otherwise false.
   */
  @Override
  public Boolean isActivateUserApplicable()
  {
    boolean isActivateUserApplicable = super.isActivateUserApplicable();
    // ECM system users can never be reactivated, whatever the superclass allows.
    if (isEcmSystemUser())
    {
      isActivateUserApplicable = false;
    }
    // avoid allowing reactivation of users if a supplier has discontinued or has been deleted
    if (isExternalUser() && getSupplier() != null && (getSupplier().isDiscontinued() || getSupplier().isDeleted()))
    {
    	isActivateUserApplicable = false;
    }
    return isActivateUserApplicable;
  }
  
  /**
   * Creates field tracking for enabling or disabling an application of this user.
   * @param appName name of the application
   * @param oldEnabled if old is enabled or not
   * @param newEnabled whether the new is enabled or not
   */
  public void createFieldTrackingForEnabledApplications(String appName, boolean oldEnabled, boolean newEnabled)
  {
    // Nothing is tracked when the state does not change. Otherwise the disabled texts are the
    // default and are swapped when the application is being enabled.
    if(oldEnabled == newEnabled)
    {
      return;
    }
    String oldValue = Message.ENABLED.getUnTranslatedText();
    String newValue = MessageAdministration.DISABLED.getUnTranslatedText();
    String appMsg = MessageVSM.APPLICATION_DISABLED.getUnTranslatedText();
    if(newEnabled)
    {
      oldValue = MessageAdministration.DISABLED.getUnTranslatedText();
      newValue = Message.ENABLED.getUnTranslatedText();
      appMsg = MessageVSM.APPLICATION_ENABLED.getUnTranslatedText();
    }
    
    // The description is built from the application name plus the lowercased status text and is
    // wrapped as a new Message.
    Message message = new Message(appName + " " + appMsg.toLowerCase());
    
    try
    {
      FieldTracking tracking = FieldTracking.createTrackingForUpdate(this, 
                                                                     MessageVSM.APPLICATION_ENABLED, 
                                                                     oldValue, newValue, message);
      tracking.commit();
    }
    catch (PersistenceException e)
    {
      // A tracking failure is only logged, so the caller's change to the enabled state still goes
      // ahead.
      s_log.error("Failed to create change tracking: " + e); 
    }
  }
}
