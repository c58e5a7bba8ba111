/*
 * Implements web service operations on application users: create and update, delete, activate,
 * deactivate, password reset, and reading or changing a user's categories, groups, roles and suite
 * applications. Writes go through the inner HrBatchServiceProcessor. It turns the web service user
 * held as the business object key into attribute values and uploads them as one batch row, with a
 * thread-local cache and batch mode turned on, and rolls back unless the batch commit succeeds.
 * The category, group and role setters first call createBusinessObjectApplicationUser, rewrite one
 * list on the rebuilt key, then call update(true). State actions resolve the user and run a data
 * action instead.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.user;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.suiteapplication.SuiteApplicationProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.ConverterFactory;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.StateKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ExternalContact;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ExternalUser;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.InternalContact;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.InternalUser;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Role;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.SuiteApplication;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.User;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AdfGroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.RoleKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.SupplierKey;
import com.jalvolio.app.mdm.user.ContactSuspendAction;
import com.jalvolio.app.mdm.user.ContactUnsuspendAction;
import com.jalvolio.app.mdm.user.DeleteUserAction;
import com.jalvolio.app.mdm.user.HrBatchProcessor;
import com.jalvolio.app.mdm.user.HrBatchProcessorValidatorHelper;
import com.jalvolio.app.user.ActivateUserAction;
import com.jalvolio.app.user.ResetPasswordAction;
import com.jalvolio.app.user.SuspendUserAction;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.services.mdm.ApplicationUserService;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Processor class related to the behavior 
 * of the application user objects.  
 */
public class UserProcessor extends WebServiceProcessor
{
  
  /**
   * Created lazily by getUserService. add and remove read this field directly, so they depend on
   * createBusinessObjectApplicationUser having already called getUserService and set the user.
   */
  private ApplicationUserService _userService;
  /**
   * @param user
   * @throws RMException
   */
  public UserProcessor(ApplicationUserKey user) throws RMException
  {
    // Later methods cast the stored key to web service types such as User, InternalUser or
    // ExternalContact, so the concrete key passed here decides which branches and operations can
    // succeed.
    super(ApplicationUser.DEFINITION, user);
  }
  
  /**
   * Builds one service per processor on first use, with a null argument, and keeps it for every
   * later call. Each caller sets the application user on it before asking for related or allowed
   * groups.
   */
  private ApplicationUserService getUserService()
  {
    if(_userService==null)
      _userService = new ApplicationUserService(null);
    return _userService;
  }
  
  /**
   * Caches the form processor in the inherited _wsFromProcessor field so repeated calls return the
   * same instance; the cast relies on nothing else storing a different type there.
   */
  @Override
  protected ApplicationUserServiceFormProcessor getWebServiceFormProcessor()
  {
    if(_wsFromProcessor==null)
      _wsFromProcessor = new ApplicationUserServiceFormProcessor();
    return (ApplicationUserServiceFormProcessor) _wsFromProcessor;
  }
  
  /**
   * Guard shared by every category operation: only internal users that are not ECM system users
   * may have categories. Any other user fails with a message carrying the user's type.
   */
  private void validateUserForCategories(ApplicationUser user) throws RMException{
    if(!user.isInternalUser() || user.isEcmSystemUser())
      throw new RMException(MessageWS.USER_TYPE_NOT_SUPPORTED_FOR_THIS_ACTION.args(user.getType()));
  }
  
  /**
   * Form processor for the application user objects.
   */
  protected class ApplicationUserServiceFormProcessor extends WebServiceProcessor.WebServiceFormProcessor<com.jalvolio.model.ApplicationUser>
  {
    /**
     * Binds the form processor to the application user definition, the same definition the outer
     * processor is built with.
     */
    protected ApplicationUserServiceFormProcessor()
    {
      super(ApplicationUser.DEFINITION);
    }
  }
  
  /**
   * Creates and updates application users through the HR batch upload mechanism.
   */
  protected class HrBatchServiceProcessor extends HrBatchProcessor
  {
    /**
     * @param ignoreNullFields
     */
    protected HrBatchServiceProcessor(boolean ignoreNullFields)
    {
      // The flag passes to the base processor before the definition is replaced. The definition is
      // then looked up again in MetadataManager under the current definition's class name, so
      // later attribute handling uses the registered type.
      setIgnoreNullFields(ignoreNullFields);
      setBusinessObjectDefinition((BusinessObjectDefinition) MetadataManager.getInstance().getType(getBusinessObjectDefinition().getClassName()));
    }
    
    protected HrBatchProcessorValidatorHelper getHrBatchProcessorValidatorHelper()
    {
      // Hands back the s_validatorHelper instance instead of building a helper for each processor.
      return s_validatorHelper;
    }
    
    @Override
    protected void initializeInstanceVariables(List<BatchUploadColumnDefinition> columnDefinitions) throws UploadException
    {
      // After the base setup, a new empty map replaces the values by index or label, so each
      // update starts with no leftover column values.
      super.initializeInstanceVariables(columnDefinitions);
      setValuesByIndexOrLabel(new HashMap<String,Object>());
      try {
        // The return value is discarded; only the call's side effects matter. An RMException from
        // it is rethrown as an UploadException with the same reason, the type this override is
        // allowed to throw.
        getValuesByAttributeName();
      } catch (RMException e) {
        throw new UploadException(e.getReason())  ;
      }
    }
    
    /**
     * Copies every field of the web service user into attribute values for one upload row. Contact
     * fields are set only when a contact is present, and key lookups run for state, country,
     * manager, supplier, organization and language. The type-specific branches decide whether
     * supplier or organization is required. Key failures are rethrown as attribute-resolve errors
     * naming the attribute and the key identifier.
     */
    private void addUserValues() throws RMException
    {
      final boolean useInternalId;
      
      ServiceUtility.s_log.debug("assigning values to the user");
      
      com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ApplicationUser wsUser = (com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ApplicationUser) getBusinessObjectKey();
      
      // A non-empty internal id is added with the flag set to true. Remote id and username are
      // added with that flag only when no internal id exists, so one of these two identifying sets
      // is flagged for each row.
      if( !StringUtil.isEmptyString(wsUser.getInternalId()) )
      {
        addAttributeValue(ApplicationUser.ID, wsUser.getInternalId(), true);
        useInternalId=true;
      }
      else
      {
        useInternalId=false;
      }
      
      // Each contact attribute is added even when the contact is missing, with a null value. The
      // null check is on getContact, while the value comes from the user's own getters.
      addAttributeValue(ApplicationUser.contact().addressLine1(), wsUser.getContact()!=null?wsUser.getAddressLine1():null, false);
      addAttributeValue(ApplicationUser.contact().addressLine2(), wsUser.getContact()!=null?wsUser.getAddressLine2():null, false);
      addAttributeValue(ApplicationUser.contact().addressLine2(), wsUser.getContact()!=null?wsUser.getAddressLine2():null, false);
      addAttributeValue(ApplicationUser.contact().alternateEmail(), wsUser.getContact()!=null?wsUser.getAlternateEmail():null, false);
      addAttributeValue(ApplicationUser.contact().alternatePhone(), wsUser.getContact()!=null?wsUser.getAlternatePhone():null, false);
      addAttributeValue(ApplicationUser.contact().alternatePhoneExt(), wsUser.getContact()!=null?wsUser.getAlternatePhoneExt():null, false);
      addAttributeValue(ApplicationUser.contact().city(), wsUser.getContact()!=null?wsUser.getCity():null, false);
      addAttributeValue(ApplicationUser.contact().fax(), wsUser.getContact()!=null?wsUser.getFax():null, false);
      // First name, last name and email are added as required. When ignoreNullFields is set, the
      // outer update fills them from the stored user first, so a partial request still supplies
      // them.
      addRequiredAttributeValue(ApplicationUser.contact().firstName(),  wsUser.getContact()!=null?wsUser.getFirstName():null, false);
      addRequiredAttributeValue(ApplicationUser.contact().lastName(), wsUser.getContact()!=null?wsUser.getLastName():null, false);
      addAttributeValue(ApplicationUser.contact().append(Contact.MIDDLE_NAME), wsUser.getContact()!=null?wsUser.getMiddleName():null, false);
      addAttributeValue(ApplicationUser.contact().pager(), wsUser.getContact()!=null?wsUser.getPager():null, false);
      addAttributeValue(ApplicationUser.contact().phone(), wsUser.getContact()!=null?wsUser.getPhone():null, false);
      addAttributeValue(ApplicationUser.contact().phoneExt(), wsUser.getContact()!=null?wsUser.getPhoneExt():null, false);
      addAttributeValue(ApplicationUser.contact().append(Contact.PO_BOX_NUMBER), wsUser.getContact()!=null?wsUser.getPoBoxNumber():null, false);
      addAttributeValue(ApplicationUser.contact().append(Contact.PO_CITY), wsUser.getContact()!=null?wsUser.getPoCity():null, false);
      addAttributeValue(ApplicationUser.contact().postalCode(), wsUser.getContact()!=null?wsUser.getPostalCode():null, false);
      addAttributeValue(ApplicationUser.contact().append(Contact.PO_ZIP), wsUser.getContact()!=null?wsUser.getPoZip():null, false);
      addAttributeValue(ApplicationUser.contact().append(Contact.SALUTATION), wsUser.getContact()!=null?wsUser.getSalutation():null, false);
  
      // A state key is built only when a state name is given, paired with the country code. With
      // no state name, a null state is stored and no lookup runs.
      StateKey wsState = wsUser.getStateName()==null?null:new StateKey(wsUser.getStateName(),wsUser.getCountryCode());
      State state = null;
      try
      {
        state = wsState==null?null:(State) wsState.resolve(false);
        addAttributeValue(ApplicationUser.contact().append(Contact.STATE_OBJECT), state, false) ;
      }
      catch(Throwable t)
      {
        // Any Throwable from the lookup or the add is turned into a resolve error for the state
        // attribute. The literal "null" is used as the identifier when no key was built.
        throwAttributeResolveException(ApplicationUser.contact().append(Contact.STATE_OBJECT), wsState==null?"null":wsState.getKeyIdentifier(), t);
      }
  
      // A country key exists only when the user has a contact and a country code. For example, a
      // contact with a null code leaves country null, and a null country attribute is added
      // without a lookup.
      CountryKey country = wsUser.getContact()==null?null:wsUser.getCountryCode()!=null? new CountryKey(wsUser.getCountryCode()):null;
  
      try
      {
        addAttributeValue(ApplicationUser.contact().append(Contact.COUNTRY_OBJECT), country!=null?country.resolve(false):null, false);
      }
      catch(RMException rme)
      {
        // Only RMException is caught here, and it is wrapped in a resolve message naming the user
        // type, the Country type, the key identifier ("null" when absent) and the attribute name.
        throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(ApplicationUser.DEFINITION.getSimpleName(),Country.DEFINITION.getSimpleName(),country==null?"null":country.getKeyIdentifier(),ApplicationUser.contact().append(Contact.COUNTRY_OBJECT).getName()),rme);
      }
  
      addAttributeValue(ApplicationUser.contact().title(), wsUser.getContact()!=null?wsUser.getTitle():null, false);
      addRequiredAttributeValue(ApplicationUser.contact().email(), wsUser.getContact()!=null?wsUser.getEmail():null, false);
  
      ApplicationUser manager=null;
      try
      {
        // The manager attribute and its full name are stored in these fields before the lookup, so
        // they are set even if resolving the manager throws.
        i_managerAttribute = ApplicationUser.MANAGER;
        i_managerKey = i_managerAttribute.getFullName();
        manager = (ApplicationUser) (wsUser.getManager()!=null?wsUser.getManager().resolve(false):null);
        addAttributeValue(ApplicationUser.MANAGER, manager, false);
      }
      catch(Throwable t)
      {
        throwAttributeResolveException(ApplicationUser.MANAGER, wsUser.getManager()!=null?wsUser.getManager().getKeyIdentifier():"null", t);
      }
      
      addAttributeValue(ApplicationUser.contact().remoteId(),wsUser.getContact()!=null?wsUser.getRemoteId():null,!useInternalId);
      // Users, meaning internal and external users with a username, get username, groups, roles
      // and preferences. Contacts only get their supplier or organization.
      if(wsUser instanceof User)
      {
        addRequiredAttributeValue(ApplicationUser.USERNAME, ((User) wsUser).getUsername(), !useInternalId);
        if(wsUser instanceof ExternalUser)
        {
          // Supplier attribute fields are set before getSupplier runs. getSupplier may default the
          // key's data source and rejects suppliers from a data source that does not fit the rules
          // described there.
          i_supplierAttribute = ApplicationUser.SUPPLIER;
          i_supplierKey = i_supplierAttribute.getFullName();
          try
          {
            Supplier supplier = getSupplier(((ExternalUser) wsUser).getSupplier()!=null?((ExternalUser) wsUser).getSupplier():null,wsUser);
            addRequiredAttributeValue(ApplicationUser.SUPPLIER, supplier, false);
          }
          catch(Throwable t)
          {
            throwAttributeResolveException(ApplicationUser.SUPPLIER, ((ExternalUser) wsUser).getSupplier()!=null?((ExternalUser) wsUser).getSupplier().getKeyIdentifier():"null", t);
          }
        }
        else if(wsUser instanceof InternalUser)
        {
          Organization organization=null;
          try
          {
            i_organizationAttribute = ApplicationUser.ORGANIZATION;
            i_organizationKey = i_organizationAttribute.getFullName();
            organization = (Organization)(((InternalUser) wsUser).getOrganization()!=null?((InternalUser) wsUser).getOrganization().resolve(false):null);
            // The organization is added as required for internal users, so a missing organization
            // key yields a null required value rather than a lookup.
            addRequiredAttributeValue(ApplicationUser.ORGANIZATION, organization, false);
          }
          catch(Throwable t)
          {
            throwAttributeResolveException(ApplicationUser.ORGANIZATION, ((InternalUser) wsUser).getOrganization()!=null?((InternalUser) wsUser).getOrganization().getKeyIdentifier():"null", t);
          }
          // Linked categories go in as one comma-separated string of codes from convertCategories.
          // A null list gives a null value.
          addAttributeValue(ApplicationUser.LINKED_CATEGORIES, convertCategories(((InternalUser) wsUser).getLinkedCategories()), false);
        }
        // Groups and roles are both converted by convertGroups and stored under separate
        // attributes. The lists set by setGroups, addRoles, removeGroups and the like arrive here.
        addAttributeValue(ApplicationUser.GROUPS, ServiceUtility.getInstance().convertGroups(((User) wsUser).getGroups()), false);
        addAttributeValue(ApplicationUser.ROLES, ServiceUtility.getInstance().convertGroups(((User) wsUser).getRoles()), false);
        addPreferenceValues();
      }
      else if(wsUser instanceof ExternalContact)
      {
        Supplier supplier=null;
        i_supplierAttribute = ApplicationUser.SUPPLIER;
        i_supplierKey = i_supplierAttribute.getFullName();
        try
        {
          supplier = getSupplier(((ExternalContact) wsUser).getSupplier()!=null?((ExternalContact) wsUser).getSupplier():null,wsUser);
          addRequiredAttributeValue(ApplicationUser.SUPPLIER, supplier, false);
        }
        catch(Throwable t)
        {
          throwAttributeResolveException(ApplicationUser.SUPPLIER, ((ExternalContact) wsUser).getSupplier()!=null?((ExternalContact) wsUser).getSupplier().getKeyIdentifier():"null", t);
        }
      }
      else if(wsUser instanceof InternalContact)
      {
        // Internal contacts take the same organization path as internal users, but without linked
        // categories.
        Organization organization=null;
        i_organizationAttribute = ApplicationUser.ORGANIZATION;
        i_organizationKey = i_organizationAttribute.getFullName();
        try
        {
          organization = (Organization)(((InternalContact) wsUser).getOrganization()!=null?((InternalContact) wsUser).getOrganization().resolve(false):null);
          addRequiredAttributeValue(ApplicationUser.ORGANIZATION, organization, false);
        }
        catch(Throwable t)
        {
          throwAttributeResolveException(ApplicationUser.ORGANIZATION, ((InternalContact) wsUser).getOrganization()!=null?((InternalContact) wsUser).getOrganization().getKeyIdentifier():null, t);
        }
      }
      
      // Display name is required for every user type. Type is worked out from the key's class by
      // convertUserTypeToBusinessObject.
      addRequiredAttributeValue(ApplicationUser.DISPLAY_NAME, wsUser.getDisplayName(), false);
      addAttributeValue(ApplicationUser.EXTERNAL_SOURCE_ID, wsUser.getExternalSourceId(), false);
      addAttributeValue(ApplicationUser.EXTERNAL_SOURCE_NAME, wsUser.getExternalSourceName(), false);
      addAttributeValue(ApplicationUser.TYPE, ServiceUtility.getInstance().convertUserTypeToBusinessObject(wsUser), false);
      addAttributeValue(ApplicationUser.USER_IDENTIFIER, wsUser.getUserIdentifier(), false);
    }
  
    /**
     * Only called from the User branch of addUserValues, which makes the cast to User valid.
     */
    private void addPreferenceValues() throws RMException
    {
      User wsUser = (User) getBusinessObjectKey();
      
      // The currency code is read only when a currency preference object is present; otherwise
      // null is stored.
      addAttributeValue(ApplicationUser.currencyPreference().currencyCode(), wsUser.getCurrencyPreference()!=null?wsUser.getCurrencyPreferenceCode():null, false);
      try
      {
        // The language key is resolved to its object. Any failure becomes a resolve error for the
        // language attribute, with a null identifier when no language was given.
        addAttributeValue(ApplicationUser.LANGUAGE, wsUser.getLanguage()!=null? wsUser.getLanguage().resolve(false):null, false);
      }
      catch(Throwable t)
      {
        throwAttributeResolveException(ApplicationUser.LANGUAGE, wsUser.getLanguage()!=null?wsUser.getLanguage().getKeyIdentifier():null, t);
      }
  
      addAttributeValue(ApplicationUser.TIME_ZONE, wsUser.getTimeZone(), false);
      addAttributeValue(ApplicationUser.DATE_FORMAT,wsUser.getDateFormat(), false);
      addAttributeValue(ApplicationUser.NUMBER_FORMAT, wsUser.getNumberFormat(), false);
      addAttributeValue(ApplicationUser.LANDING_APPLICATION, wsUser.getLandingApplication(), false);
      addAttributeValue(ApplicationUser.DEFAULT_MODULE, wsUser.getDefaultModule(), false);
      addAttributeValue(ApplicationUser.SEND_EMAIL_FOR_INBOX_ITEM, wsUser.getSendEmailForInboxItem(), false);
    }
    
    /**
     * The call order matters. Instance variables are initialised first, then all attribute values
     * are added, then custom attributes. The row is built from the collected columns, and the key
     * attributes are added to the lookup attributes. The cache and batch mode are enabled, the row
     * is uploaded and the batch is committed. The new row key is returned as the user's id string.
     */
    public String update(boolean activate) throws RMException
    {
      boolean isCommittedSuccessfully = false;
      initializeInstanceVariables(getColumnDefinitions());
      try
      {
        addUserValues();        
        // Upload status is written only when the row creates a user: "Y" when activate is true,
        // "N" otherwise. Updates leave the status as it is.
        if(isCreate())
          addAttributeValue(ApplicationUser.UPLOAD_STATUS, activate?"Y":"N", false);
        addCustomAttributes();
        ServiceUploadRow uploadRow = createServiceUpLoadRow(getColumnsByLabelOrIndex(),null);
        getLookupAttributes().addAll(getKeyAttributes());
        PersistenceService.enableThreadLocalCache();
        PersistenceService.enableBatchMode();
        uploadRow(uploadRow);
        PersistenceService.batchCommit();
        isCommittedSuccessfully = true;
        // The uploaded row's key is converted to its value through the ID attribute's type, which
        // gives the internal id string returned by create.
        return (String) ApplicationUser.ID.getType().toValue(uploadRow.getKey());
      }
      catch(UploadRowErrorException e)
      {
        // When the row error wraps an RMException, that original exception is rethrown so the
        // caller sees its message. Otherwise its reason and cause are copied into a new one.
        if(e.getCause() instanceof RMException)
          throw (RMException) e.getCause();
        throw new RMException(e.getReason(), e.getCause());
      }
      catch(UploadException ue)
      {
        throw new RMException(ue.getReason(), ue.getCause());
      }
      catch(UploadRowSkippedException uls)
      {
        throw new RMException(uls.getReason(), uls.getCause());
      }
      finally
      {
        // Any failure before the commit flag is set rolls back the persistence instance. The
        // thread-local cache is cleared in every case, so it never carries over to the next call
        // on the thread.
        if(!isCommittedSuccessfully)
          PersistenceService.rollbackInstance();
        PersistenceService.clearThreadLocalCache();
      }
    }
    
    @Override
    protected void processCollectionAttributes(HashMap<String,BatchUploadColumnDefinition> collectionAttributes, Persistent uploadedObject) throws UploadRowErrorException 
    {
      // The given collection map is not used. Application values come from the applications listed
      // on the web service user, checked against the uploaded user object.
      try
      {
        processEachCollectionObject(getApplications(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ApplicationUser) getBusinessObjectKey()).getApplications(),(ApplicationUser) uploadedObject),uploadedObject);
      }
      catch(RMException rme)
      {
        throw new UploadRowErrorException(rme);
      }
    }
  
    /**
     * Updates only the user's application entries. The existing user is resolved from the key, the
     * application maps are applied to it, and it is synced before the batch commit, with the same
     * rollback and cache cleanup as update.
     */
    public void updateApplications(List<SuiteApplication> applications) throws RMException
    {
      boolean isBatchSuccessfullyCommitted = false;
      initializeInstanceVariables(getColumnDefinitions());
      try
      {
        PersistenceService.enableThreadLocalCache();
        PersistenceService.enableBatchMode();
        ApplicationUser user = (ApplicationUser) getBusinessObjectKey().resolve(false);
        processEachCollectionObject(getApplications(applications, user), user);
        user.sync();
        PersistenceService.batchCommit();
        isBatchSuccessfullyCommitted = true;
      }
      catch(UploadRowErrorException e)
      {
        throw new UploadException(e);
      }
      catch(UploadException ue)
      {
        throw new RMException(ue.getReason(), ue.getCause());
      }
      catch(UploadRowSkippedException uls)
      {
        throw new RMException(uls.getReason(), uls.getCause());
      }
      finally
      {
        if(!isBatchSuccessfullyCommitted)
          PersistenceService.rollbackInstance();
        PersistenceService.clearThreadLocalCache();
      }
    }
  
    /**
     * Builds a map from "<applications attribute full name>.<application name>" to the converted
     * attribute values of each application. A null list counts as empty. Applications not
     * applicable to the user's type are collected and reported together in one exception after the
     * loop, so every bad name is listed at once. A later entry with the same name replaces an
     * earlier one.
     */
    private HashMap<String, HashMap<String, Object>> getApplications(List<SuiteApplication> applications,ApplicationUser user) throws RMException {
      if(applications==null)
        applications = new ArrayList<SuiteApplication>();
      HashMap<String, HashMap<String, Object>> entityMap = new HashMap<String, HashMap<String,Object>>();
      SuiteApplicationProcessor converter = new SuiteApplicationProcessor();
      List<Message> errors = new ArrayList<Message>();
      for(SuiteApplication app:applications)
      {
        if(!(com.jalvolio.model.suiteapplication.SuiteApplication.isApplicableForUserType(app.getName(),user)))
          errors.add(MessageWS.BAD_APPLICATION.args(app.getName()));
  
        converter.setSuiteApplication(app);
        HashMap<String, Object> updateCollectionValuesByAttributeName = converter.convertSuiteApplication();
        
        String entity = ApplicationUser.APPLICATIONS.getFullName()+"."+app.getName();
        entityMap.put(entity, updateCollectionValuesByAttributeName);
      }
      if(errors.size()>0)
        throw new RMException(errors);
  
      // The linked child organizations value is taken out of the "ESP" application's map and moved
      // into the update values. When no ESP entry exists, null is stored under that key.
      // setLinkedChildOrgsString then works from the update values.
      HashMap<String, Object> appMap = entityMap.get(ApplicationUser.APPLICATIONS.getFullName()+"."+"ESP");
      getUpdateValuesByAttributeName().put(s_linkedChildOrgsKey,appMap==null?null:appMap.remove(s_linkedChildOrgsKey));
      setLinkedChildOrgsString(getUpdateValuesByAttributeName());
      
      return entityMap;
    }
  
    private List<BatchUploadColumnDefinition> getColumnDefinitions()
    {
      // Adds, for each installed application, a supplier id column when its name is a supplier
      // application and an organization code column when it is an organization application. A name
      // in both sets gets both columns. Labels follow the pattern "{0}.{1}.{2}": the translated
      // application word, the application name and the supplier or organization word.
      List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
      List<SuiteApplicationDefinition> installedProducts = SuiteApplicationsProperty.getInstance().getInstalledApps();
      for(SuiteApplicationDefinition app:installedProducts)
      {
        String appName = app.getName();
  
        if(SuiteApplicationDefinition.SUPPLIER_APP_NAMES.contains(appName))
          addColumn(columns,new Message("{0}.{1}.{2}",new Object[]{MessageVSM.APPLICATION.getTranslatedText(),new Message(appName).getUnTranslatedText(),MessageVSM.SUPPLIER}).getTranslatedText(),ApplicationUser.applications().supplier().id());
        if(SuiteApplicationDefinition.ORGANIZATION_APP_NAMES.contains(appName))
          addColumn(columns,new Message("{0}.{1}.{2}",new Object[]{MessageVSM.APPLICATION.getTranslatedText(),new Message(appName).getUnTranslatedText(),MessageVSM.ORGANIZATION}).getTranslatedText(),ApplicationUser.applications().organization().code());
      }
  
      return columns;
    }
  }
  
  /**
   * WS Method: create
   * 
   * There is no distinction between creating internal and
   * external users; both scenarios are handled
   * through the same mechanism.
   * 
   * @param activate whether the new user is uploaded as active
   * @return the internal id of the newly created
   * object
   * @throws RMException
   */
  public String create(boolean activate) throws RMException
  {
    // Authorization is checked before any processor is built. Creation ignores null fields and
    // returns the new internal id from the batch update.
    authorized4Create();
    return new HrBatchServiceProcessor(true).update(activate);
  }
  
  /**
   * WS method: update
   * 
   * When ignoreNullFields is set, the unset firstName, lastName, email
   * and displayName values are taken from the existing user before
   * the update is performed.
   * 
   * @param ignoreNullFields
   * @throws RMException
   */
  public void update(boolean ignoreNullFields) throws RMException
  {
    // The key must resolve to an existing user, and a failure is reported as unable to update. The
    // resolved user supplies defaults for the four required fields when ignoreNullFields is true.
    com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ApplicationUser wsUser = (com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ApplicationUser) getBusinessObjectKey();
    ApplicationUser user = null;
    try
    {
      user = (ApplicationUser) wsUser.resolve(false);
    }
    catch(RMException rme)
    {
      throw new RMException(MessageWS.UNABLE_2_UPDATE_BO.args(ApplicationUser.DEFINITION.getSimpleName()),rme);
    }
    // Copies values onto the web service key itself, so the required checks in addUserValues see
    // the stored first name, last name, email and display name instead of nulls.
    if(ignoreNullFields)
    {
      if(wsUser.getFirstName()==null)
        wsUser.setFirstName(user.getFirstName());
      if(wsUser.getLastName()==null)
        wsUser.setLastName(user.getLastName());
      if(wsUser.getEmail()==null)
        wsUser.setEmail(user.getEmail());
      if(wsUser.getDisplayName()==null)
        wsUser.setDisplayName(user.getDisplayName());
    }
    // Activation is passed as false, but an update never writes the upload status, because that is
    // only set on create.
    new HrBatchServiceProcessor(ignoreNullFields).update(false);
  }
  
  
  /**
   * Resolves the user's supplier, defaulting to the master data source.
   * 
   * @param wsSupplier
   * @param wsUser
   * @return
   * @throws RMException
   */
  private Supplier getSupplier(SupplierKey wsSupplier, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ApplicationUser wsUser) throws RMException
  {
      // A null key gives a null supplier. A key without a data source is changed in place to use
      // "Master" before it is resolved. A supplier is accepted when the key names "Master", when
      // its data source is external, or when it has no master record and an internal data source.
      // Any other supplier raises an error naming the user's key.
      if(wsSupplier==null)
          return null;
      if(wsSupplier.getDataSource()==null)
          wsSupplier.setDataSource(new DataSourceKey("Master"));
      Supplier supplier = (Supplier) wsSupplier.resolve(false);
      if("Master".equals(wsSupplier.getDataSource().getName()) || (supplier.getDataSource().isExternal()))
          return supplier;
      else if((supplier.getMasterRecord()==null && supplier.getDataSource()!=null && supplier.getDataSource().isIsInternal()))
          return supplier;
      else
          throw new RMException(MessageWS.SUPPLIER_FOR_USER_DATASOURCE_ERROR.args(wsUser.getKeyIdentifier()));
      
  }
  
  /**
   * Commits the user and synchronizes it.
   * 
   * @param user
   * @throws PersistenceException
   */
  public void commit(ApplicationUser user) throws PersistenceException
  {
    // The commit comes before the sync, so sync runs against the saved state. A
    // PersistenceException from the commit skips the sync.
    user.commit();
    user.sync();
  }
  
  /**
   * WS Method: delete
   * 
   * Deletes the user through the DeleteUserAction and commits it.
   * 
   * @throws RMException
   */
  public void delete() throws RMException
  {
    // Delete runs the delete action and then commits explicitly through commit.
    ApplicationUser user = (ApplicationUser) getBusinessObjectKey().resolve(true);
    performAction(user, ApplicationUser.DEFINITION.createDataAction(DeleteUserAction.class));
  
    commit(user);  
  }
  
  /**
   * WS method: activate
   * 
   * Activates an inactive contact or user; which action is
   * used depends on whether the user is a contact or not:
   * 
   *    - ContactUnsuspendAction, or
   *    - ActivateUserAction
   * 
   * @throws PersistenceException
   * @throws RMException
   */
  public void activate() throws PersistenceException, RMException
  {
    // Does nothing when the user is already active. Contacts are unsuspended with the contact
    // action, and all other users use ActivateUserAction.
    ApplicationUser user = (ApplicationUser) getBusinessObjectKey().resolve(true);
    if(!user.isActive()){
      if(user.isContactType()){
        performAction(user, ApplicationUser.DEFINITION.createDataAction(ContactUnsuspendAction.class));
      }else{
        performAction(user, ApplicationUser.DEFINITION.createDataAction(ActivateUserAction.class));
      }
    }
  }
  
  /**
   * WS Method: deactivate
   * 
   * Deactivates an active contact or user; which action is
   * used depends on whether the user is a contact or not:
   * 
   *    - ContactSuspendAction, or
   *    - SuspendUserAction
   * 
   * @throws RMException
   */
  public void deactivate() throws RMException
  {
    // Does nothing when the user is already inactive. It mirrors activate, with the suspend
    // actions.
    ApplicationUser user = (ApplicationUser) getBusinessObjectKey().resolve(true);
    if(user.isActive()){
      if(user.isContactType()){
        performAction(user, ApplicationUser.DEFINITION.createDataAction(ContactSuspendAction.class));
      }else{
        performAction(user, ApplicationUser.DEFINITION.createDataAction(SuspendUserAction.class));
      }
    }
  }
  
  /**
   * WS Method: resetPassword
   * 
   * Performed through the ResetPasswordAction.
   * 
   * @throws RMException
   */
  public void resetPassword() throws RMException
  {
    ApplicationUser user = (ApplicationUser) getBusinessObjectKey().resolve(false);
    performAction(user, ApplicationUser.DEFINITION.createDataAction(ResetPasswordAction.class));
    // the reset is saved and mailed on commit, as delete's
    commit(user);
  }
  
  /**
   * A null list changes nothing. Otherwise every category the user already has is appended to the
   * caller's own list as a "Master" key, so the full list replaces the linked categories. A
   * category passed in that is already assigned appears twice.
   */
  public void addCategories(List<CategoryKey> wsCategories) throws RMException{
    if(wsCategories!=null){
      // Rebuilds the business object key from the stored user. That makes the later cast to
      // InternalUser possible, once validateUserForCategories has confirmed the user is internal.
      ApplicationUser user = createBusinessObjectApplicationUser();
      validateUserForCategories(user);
      if(user.getUserCategories()!=null)
        for(UserCategory cat: user.getUserCategories()){
          wsCategories.add(new CategoryKey(cat.getCategory().getCode(),new DataSourceKey("Master")));
        }
      ((InternalUser) getBusinessObjectKey()).setLinkedCategories(wsCategories);
      update(true);
    }
  }
  
  /**
   * Joins category codes with commas and no spaces. A key with an empty code is resolved to get
   * its code. For example, keys with codes "A" and "" (resolving to "B") give "A,B". A null list
   * gives null, and an empty list gives an empty string.
   */
  public String convertCategories(List<CategoryKey> categories) throws RMException{
    if(categories == null){
      return null;
    }
    
    StringBuffer buf = new StringBuffer();
    for(CategoryKey category:categories){
      if(buf.length()>0)
        buf.append(",");
      buf.append( StringUtil.isEmptyString(category.getCode())? resolve(category).getCode():category.getCode());    
    }
    return buf.toString();
  }
  
  public Category resolve(CategoryKey category) throws RMException{
    // Always overwrites the key's data source with "Master", changing the caller's key, before
    // resolving it.
    category.setDataSource(new DataSourceKey("Master"));
    return (Category)category.resolve(false);
  }
  /**
   * Checks the user type first, then converts each assigned category into its web service form, in
   * the order returned by getUserCategories.
   */
  public List<com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category> getAssignedCategories() throws Exception{
    ApplicationUser user = (ApplicationUser) getBusinessObjectKey().resolve(false);
    validateUserForCategories(user);
    List<com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category> categories = new ArrayList<com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category>();
    for(UserCategory userCategory:user.getUserCategories()){
      categories.add(ConverterFactory.getInstance().convert(userCategory.getCategory(),false, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category.class));
    }
    
    return categories;
  }
  
  /**
   * Keeps every assigned category whose code is not among the resolved codes to remove. For
   * example, with A, B and C assigned and B removed, the new list is A and C. A key that fails to
   * resolve is not treated as a removal; it is put into the kept list and passed on to the update.
   */
  public void removeCategories(List<CategoryKey> wsCategories) throws RMException{
    if(wsCategories!=null){
      ApplicationUser user = createBusinessObjectApplicationUser();
      validateUserForCategories(user);
      List<CategoryKey> setList = new ArrayList<CategoryKey>();
      List<String> codeList = new ArrayList<String>();
      for(CategoryKey category:wsCategories){
  
        try{
          codeList.add(resolve(category).getCode());
        }catch(RMException rme){
          setList.add(category);
        }
      }
      for(UserCategory userCategory:user.getUserCategories()){
        if( !codeList.contains(userCategory.getCategory().getCode())){
          setList.add(new CategoryKey((userCategory.getCategory().getCode()),new DataSourceKey("Master")));
        }
      }
      ((InternalUser) getBusinessObjectKey()).setLinkedCategories(setList);
      update(true);
    }
  }
  
  /**
   * Replaces the whole linked category list with the given one. The web service key is rebuilt
   * from the stored user first, so the other fields keep their stored values.
   */
  public void setCategories(List<CategoryKey> wsCategories) throws RMException{
    ApplicationUser user = createBusinessObjectApplicationUser();
    validateUserForCategories(user);
    ((InternalUser) getBusinessObjectKey()).setLinkedCategories(wsCategories);
    update(true);
  }
  
  /**
   * The user service is pointed at the resolved user, and each of the user's applications is
   * converted to its web service form.
   */
  public List<SuiteApplication> getApplications() throws RMException{
    ApplicationUser user = (ApplicationUser) getBusinessObjectKey().resolve(false);
    getUserService().setApplicationUser(user);
    List<SuiteApplication> wsApps = new ArrayList<SuiteApplication>();
    for(com.jalvolio.model.suiteapplication.SuiteApplication app:user.getApplications()){
      wsApps.add(ConverterFactory.getInstance().convert(app, false, SuiteApplication.class));
    }
    return wsApps;
  }
  
  /**
   * Runs with ignoreNullFields false and turns each upload exception type into an RMException
   * carrying its reason and cause.
   */
  public void updateApplications(List<SuiteApplication> applications) throws RMException{
    try
    {
        new HrBatchServiceProcessor(false).updateApplications(applications);
    }
    catch(UploadException up)
    {
      throw new RMException(up.getReason(),up.getCause());
    }
    catch(UploadRowErrorException ure)
    {
      throw new RMException(ure.getReason(),ure.getCause());
    }
    catch(UploadRowSkippedException uls)
    {
      throw new RMException(uls.getReason(),uls.getCause());
    } 
  }
  
  /**
   * isGroup picks both the group type queried and the target class: true gives Group objects and
   * false gives Role objects. The casts to T are unchecked, so the caller's type has to match that
   * choice.
   */
  public <T extends AdfGroupKey> List<T> getGroups(boolean isGroup) throws RMException{
    ApplicationUser user = (ApplicationUser) getBusinessObjectKey().resolve(false);
    getUserService().setApplicationUser(user);
    List<T> wsGroups = new ArrayList<T>();
    
    for(AdfGroup group:getUserService().getRelatedGroups(isGroup?Group.GroupType.GROUP:Group.GroupType.ROLE))
    {
      wsGroups.add((T) ConverterFactory.getInstance().convert(group, false, (Class<? extends AdfGroupKey>) (isGroup?com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group.class:Role.class)));
    }
  
    return wsGroups;
  }
  
  /**
   * A null list becomes empty, which clears every group in the update. The key is rebuilt from the
   * stored user before the new list replaces the groups on it.
   */
  public void setGroups(List<GroupKey> wsGroups) throws RMException{
    if(wsGroups==null)
      wsGroups = new ArrayList<GroupKey>();
    createBusinessObjectApplicationUser();
    ((User) getBusinessObjectKey()).setGroups(wsGroups);
    update(true);
  }
  
  /**
   * Same as setGroups, for roles.
   */
  public void setRoles(List<RoleKey> wsGroups) throws RMException{
    if(wsGroups==null)
      wsGroups = new ArrayList<RoleKey>();
    createBusinessObjectApplicationUser();
    ((User) getBusinessObjectKey()).setRoles(wsGroups);
    update(true);
  }
  
  /**
   * Resolves the user and replaces the business object key with a
   * web service user built from it.
   * @return the resolved user
   * @throws RMException
   */
  private ApplicationUser createBusinessObjectApplicationUser() throws RMException{
    // The new key carries the stored user's internal id. addUserValues then flags that id and not
    // remote id and username, so the update matches the existing user. The user service is also
    // pointed at this user, which add and remove depend on.
    ApplicationUser user = (ApplicationUser) getBusinessObjectKey().resolve(false);
    getUserService().setApplicationUser(user);
    ApplicationUserKey wsUser = ServiceUtility.getInstance().createApplicationUserPojo(user,false);
    wsUser.setInternalId(user.getId());
    setBusinessObjectKey(wsUser);
    return user;
  }
  
  /**
   * The user's current non-default groups are appended to the caller's list, and that merged list
   * becomes the full group list. A null list changes nothing.
   */
  public void addGroups(List<GroupKey> wsGroups) throws RMException{
    if(wsGroups!=null){
      createBusinessObjectApplicationUser();
      add(wsGroups,Group.GroupType.GROUP);
      ((User) getBusinessObjectKey()).setGroups(wsGroups);
      update(true);
    }
  }
  
  public void addRoles(List<RoleKey> wsRoles) throws RMException{
    if(wsRoles!=null){
      createBusinessObjectApplicationUser();
      add(wsRoles,Group.GroupType.ROLE);
      ((User) getBusinessObjectKey()).setRoles(wsRoles);
      update(true);
    }
  }
  
  /**
   * Adds the user's current non-default groups or roles to the items.
   * @param items
   * @param type
   */
  private <T extends AdfGroupKey> void add(List<T> items, Group.GroupType type){
    // Reads related groups through _userService, which must already hold the user. Default entries
    // are skipped, and the rest are appended to items as RoleKey or GroupKey according to type.
    List<String> nameList = new ArrayList<String>();
    for(AdfGroup group:_userService.getRelatedGroups(type)){
      if(!group.isDefault()){
        nameList.add(group.getName());
      }
    }
    
    for(String name:nameList){
      if(type.equals(Group.GroupType.ROLE)){
        items.add((T) new RoleKey(name));
      }else{
        items.add((T)new GroupKey(name));
      }
    }
  }
  /**
   * Builds the list of groups or roles the user keeps after removing the items.
   * 
   * @param items
   * @param type
   * @param user
   * @return
   * @throws RMException
   */
  private <T extends AdfGroupKey> List<T> remove(List<T> items, Group.GroupType type,ApplicationUser user) throws RMException{
    // Builds the full list to keep after removing items. Each requested key ends up in one of
    // three places. It is rejected when it is a default group, when it is "System Administrator"
    // on an admin user, or when the user is a dynamic member. It is marked for removal when its
    // name is allowed for the user. It is kept as passed when it does not resolve or is not
    // allowed.
    List<T> setList = new ArrayList<T>();
    List<String> removeList = new ArrayList<String>();
    List<String> allowedNames = new ArrayList<String>();
    // The allowed names come from the user service with a null second argument. Each entry is cast
    // to Group while iterating.
    for(Iterator iterator = _userService.getAllowedGroups(type,null).iterator();iterator.hasNext();){
      AdfGroup group = (Group) iterator.next();
      allowedNames.add(group.getName());
    }
    
    List<T> illegalArguments = new ArrayList<T>();
    for(T group:items){
      
      AdfGroup adfGroup = null;
      try{
        // A failed resolve leaves adfGroup null, so the key falls through to the kept list instead
        // of aborting.
        adfGroup = (AdfGroup) group.resolve(false);
      }catch(RMException rme){
        // unresolved keys are kept as they are
      }
  
      Group mdmGroup = null;
      // The security-layer group or role is found through its ref, only for resolved entries. It
      // is needed for the dynamic-membership check.
      if(adfGroup!=null && adfGroup.isGroup())
        mdmGroup = GroupManager.getInstance().getGroup(adfGroup.getRef());
      else if(adfGroup!=null && adfGroup.isRole())
        mdmGroup = GroupManager.getInstance().getRole(adfGroup.getRef());
  
      if(adfGroup!=null && adfGroup.isDefault()){
        illegalArguments.add(group);
      }
      else if(user.isAdminUser() && (adfGroup!=null && "System Administrator".equalsIgnoreCase(adfGroup.getName()))){
        illegalArguments.add(group);
      }
      else if(mdmGroup!=null && mdmGroup.isDynamicMember(user)){
        illegalArguments.add(group);
      }
      else if(adfGroup!=null && allowedNames.contains(adfGroup.getName())){
        removeList.add(adfGroup.getName());
      }else{
        // An unresolved key with an empty name is given a display name built from its key
        // identifier, with commas replaced by colons.
        if(adfGroup==null && StringUtil.isEmptyString(group.getName()))
          group.setName((MessageWS.IDENTIFIED_BY.args(group.getKeyIdentifier()).getTranslatedText()).replace(",", ":"));
        setList.add(group);
      }
    }
  
    // All rejected keys are reported together in one exception, joined with ", ", using the role
    // or group message according to type.
    if(!illegalArguments.isEmpty()){
      StringBuilder arguments = new StringBuilder();
      for(T group:illegalArguments){
        if(arguments.length()>0)
          arguments.append(", ");
        arguments.append(MessageWS.IDENTIFIED_BY.args(group.getKeyIdentifier()));
      }
      Message msg = type.equals(Group.GroupType.ROLE) ? MessageWS.VALIDATION_CANT_REMOVE_ROLE: MessageWS.VALIDATION_CANT_REMOVE_GROUP; 
      throw new RMException(msg.args(arguments.toString()));
    }
    
    // Adds back every current non-default group that was not marked for removal. For example, with
    // non-default roles R1 and R2 and an allowed removal of R1, the result is R2 plus any kept
    // unresolved keys.
    for(AdfGroup group:_userService.getRelatedGroups(type)){
      if(!group.isDefault() && !removeList.contains(group.getName()))
        if(type.equals(Group.GroupType.ROLE))
          setList.add((T) new RoleKey(group.getName()));
        else
          setList.add((T)new GroupKey(group.getName()));
    }
  
    return setList;
  }
  
  public void removeGroups(List<GroupKey> wsGroups) throws RMException{
    // The key is rebuilt first so the user service holds the user that remove reads. The resulting
    // list replaces all groups before update(true).
    ApplicationUser user = createBusinessObjectApplicationUser();
    ((User) getBusinessObjectKey()).setGroups(remove(wsGroups,Group.GroupType.GROUP,user));
    update(true);
  }
  
  public void removeRoles(List<RoleKey> wsRoles) throws RMException{
    // Same flow as removeGroups, for roles.
    ApplicationUser user = createBusinessObjectApplicationUser();
    ((User) getBusinessObjectKey()).setRoles(remove(wsRoles,Group.GroupType.ROLE,user));
    update(true);
  }
}
