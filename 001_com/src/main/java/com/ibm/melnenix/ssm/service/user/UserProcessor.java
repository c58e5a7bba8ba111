/*
 * Exposes web-service operations on application users and contacts: create, update, delete,
 * activation, password reset, and upkeep of categories, groups, roles and suite applications. Read
 * operations resolve the business object key to the stored ApplicationUser and convert parts of it
 * back to web-service types. Writes that change user data go through the inner
 * HrBatchServiceProcessor. It maps the web-service user held as the business object key into an
 * attribute map and uploads it as one batch row, inside a thread-local, batch-mode persistence
 * session. The list-changing methods first rebuild the key from the stored user with its internal
 * id, change one list on it, then call update(true), so fields they leave alone keep their stored
 * values.
 */
package com.ibm.melnenix.ssm.service.user;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.suiteapplication.SuiteApplicationProcessor;
import com.ibm.melnenix.ssm.service.type.converter.ConverterFactory;
import com.ibm.melnenix.ssm.service.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.type.key.StateKey;
import com.ibm.melnenix.ssm.service.v10.type.ExternalContact;
import com.ibm.melnenix.ssm.service.v10.type.ExternalUser;
import com.ibm.melnenix.ssm.service.v10.type.InternalContact;
import com.ibm.melnenix.ssm.service.v10.type.InternalUser;
import com.ibm.melnenix.ssm.service.v10.type.Role;
import com.ibm.melnenix.ssm.service.v10.type.SuiteApplication;
import com.ibm.melnenix.ssm.service.v10.type.User;
import com.ibm.melnenix.ssm.service.v10.type.key.AdfGroupKey;
import com.ibm.melnenix.ssm.service.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10.type.key.RoleKey;
import com.ibm.melnenix.ssm.service.v10.type.key.SupplierKey;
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
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.Group.GroupType;
import com.jalvolio.security.GroupManager;
import com.jalvolio.services.mdm.ApplicationUserService;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the web-service user as the inherited business object key; several methods replace or
 * change that key before delegating to update, so one instance carries state from call to call.
 */
public class UserProcessor extends WebServiceProcessor {
  /**
   * Created lazily by getUserService; the add and remove helpers read this field directly, so
   * createBusinessObjectApplicationUser must have run earlier in the same call.
   */
  private ApplicationUserService _userService;

  /**
   * Binds the processor to the ApplicationUser definition and to the given web-service user key,
   * which later methods resolve or rewrite.
   */
  public UserProcessor(final ApplicationUserKey user) throws RMException {
    super(ApplicationUser.DEFINITION, user);
  }

  private ApplicationUserService getUserService() {
    // Built once and reused; setApplicationUser is called on it before each lookup of related
    // groups or applications.
    if (_userService == null) {
      _userService = new ApplicationUserService(null);
    }
    return _userService;
  }

  protected ApplicationUserServiceFormProcessor getWebServiceFormProcessor() {

    // Lazily creates and caches the form processor in the inherited field, then returns it with
    // its concrete type.
    if (_wsFromProcessor == null) {
      _wsFromProcessor = new ApplicationUserServiceFormProcessor();
    }
    return (ApplicationUserServiceFormProcessor)_wsFromProcessor;
  }

  private void validateUserForCategories(final ApplicationUser user) throws RMException {
    // Category operations accept only internal users that are not ECM system users; every other
    // user gets USER_TYPE_NOT_SUPPORTED_FOR_THIS_ACTION with its type.
    if (user.isInternalUser() && !user.isEcmSystemUser() ){
      return;
    }
    
    throw new RMException(MessageWS.USER_TYPE_NOT_SUPPORTED_FOR_THIS_ACTION.args(user.getType()));
      
    
  }

  
  /**
   * This inner class simply based on user HrBatchServiceProcessor to upload/updated user and remove some setting in HrBatchProcessor
   *
   */
  protected class HrBatchServiceProcessor extends HrBatchProcessor{
	 /**
	  * 
	  * @param isCreate: displays whether this is the create or the updated process and initialize some properties  
	  * @param ignoreNullFields: displays whether the null fields will be ignored during update
	  */
    protected HrBatchServiceProcessor(final boolean isCreate, final boolean ignoreNullFields) {
    	
       // Copies both flags onto the enclosing UserProcessor, where addAttributeValue and isCreate
       // read them, then swaps in the business object definition registered in the metadata
       // manager under the same class name. A new instance is built per call: create passes (true,
       // true), update passes (false, ignoreNullFields) and updateApplications passes (false,
       // false).
       UserProcessor.this.setIgnoreNullFields(ignoreNullFields);
       UserProcessor.this.setIsCreate(isCreate);
       
      // Use the registered metadata type for the business object definition's class
      setBusinessObjectDefinition((BusinessObjectDefinition)com.jalvolio.metadata.MetadataManager.getInstance().getType(getBusinessObjectDefinition().getClassName()));
    }

    protected HrBatchProcessorValidatorHelper getHrBatchProcessorValidatorHelper() {
      return s_validatorHelper;
    }

    protected void initializeInstanceVariables(final List<BatchUploadColumnDefinition> columnDefinitions) throws UploadException {
      // Row values here come from addUserValues rather than from spreadsheet columns, so the
      // values-by-index-or-label map starts empty.
      super.initializeInstanceVariables(columnDefinitions);
      setValuesByIndexOrLabel(new HashMap<String, Object>());
      try {
        // The return value is discarded; an RMException is rethrown as UploadException that keeps
        // only its reason.
        getValuesByAttributeName();
      }
      catch (RMException e) {
        throw new UploadException(e.getReason());
      }
    }

    /**
     * Add Values from the web service ApplicationUser to the attributeValues Map
     * @param attributeValues
     * @throws RMException
     */
    private void addUserValues(final Map<Attribute, Object> attributeValues) throws RMException {
      // Reads the business object key as a web-service ApplicationUser and fills attributeValues
      // with every mapped field. addRequiredAttributeValue is used for first name, last name,
      // email, display name, username, supplier and organization, which is why the outer update
      // backfills the first four when nulls are ignored. A reference resolution that throws is
      // reported through throwAttributeResolveException, with the key identifier or "null" when no
      // key was given.
      ServiceUtility.s_log.debug("assigning values to the user");

      final com.ibm.melnenix.ssm.service.v10.type.ApplicationUser wsUser = (com.ibm.melnenix.ssm.service.v10.type.ApplicationUser)UserProcessor.this.getBusinessObjectKey();

      Supplier supplier = null;
      State state = null;
      boolean useInternalId = false;

      // When an internal id is present, ID is added with its trailing flag true, and the flag for
      // remote id and username turns false, so the record is matched on ID instead;
      // createBusinessObjectApplicationUser always sets this id.
      if (!StringUtil.isEmptyString(wsUser.getInternalId())) {
        UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.ID, wsUser.getInternalId(), true);
        useInternalId = true;
      }

      // Each contact field is read only when the key carries a contact; without one the attribute
      // is added with a null value, and the ignore-null-fields setting decides how that null is
      // treated on update.
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.contact().addressLine1(), wsUser.getContact() != null ? wsUser.getAddressLine1() : null, false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.contact().addressLine2(), wsUser.getContact() != null ? wsUser.getAddressLine2() : null, false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.contact().addressLine2(), wsUser.getContact() != null ? wsUser.getAddressLine2() : null, false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.contact().alternateEmail(), wsUser.getContact() != null ? wsUser.getAlternateEmail() : null, false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.contact().alternatePhone(), wsUser.getContact() != null ? wsUser.getAlternatePhone() : null, false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.contact().alternatePhoneExt(), wsUser.getContact() != null ? wsUser.getAlternatePhoneExt() : null, false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.contact().city(), wsUser.getContact() != null ? wsUser.getCity() : null, false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.contact().fax(), wsUser.getContact() != null ? wsUser.getFax() : null, false);
      UserProcessor.this.addRequiredAttributeValue(attributeValues, ApplicationUser.contact().firstName(), wsUser.getContact() != null ? wsUser.getFirstName() : null,
        false);
      UserProcessor.this.addRequiredAttributeValue(attributeValues, ApplicationUser.contact().lastName(), wsUser.getContact() != null ? wsUser.getLastName() : null, false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.contact().append(Contact.MIDDLE_NAME), wsUser.getContact() != null ? wsUser.getMiddleName() : null,
        false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.contact().pager(), wsUser.getContact() != null ? wsUser.getPager() : null, false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.contact().phone(), wsUser.getContact() != null ? wsUser.getPhone() : null, false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.contact().phoneExt(), wsUser.getContact() != null ? wsUser.getPhoneExt() : null, false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.contact().append(Contact.PO_BOX_NUMBER), wsUser.getContact() != null ? wsUser.getPoBoxNumber() : null,
        false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.contact().append(Contact.PO_CITY), wsUser.getContact() != null ? wsUser.getPoCity() : null, false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.contact().postalCode(), wsUser.getContact() != null ? wsUser.getPostalCode() : null, false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.contact().append(Contact.PO_ZIP), wsUser.getContact() != null ? wsUser.getPoZip() : null, false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.contact().append(Contact.SALUTATION), wsUser.getContact() != null ? wsUser.getSalutation() : null,
        false);

      // A state key is built only when a state name is given, and it is scoped by the country code
      // from the same web-service user.
      final StateKey wsState = wsUser.getStateName() == null ? null : new StateKey(wsUser.getStateName(), wsUser.getCountryCode());

      try {
        // A missing state puts null in the map; any Throwable from resolution becomes an attribute
        // resolve error for the contact's state object.
        state = (State)(wsState == null ? null : wsState.resolve());
        UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.contact().append(Contact.STATE_OBJECT), state, false);
      }
      catch (Throwable t) {
        UserProcessor.this.throwAttributeResolveException(ApplicationUser.contact().append(Contact.STATE_OBJECT), wsState == null ? "null" : wsState.getKeyIdentifier(), t);
      }

      // The country is resolved only when both a contact and a country code are present; unlike
      // state and manager, this resolution sits outside a try block, so a failure propagates as
      // thrown.
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.contact().append(Contact.COUNTRY_OBJECT),
        (wsUser.getContact() != null && wsUser.getCountryCode() != null) ? new CountryKey(wsUser.getCountryCode()).resolve() : null, false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.contact().title(), wsUser.getContact() != null ? wsUser.getTitle() : null, false);
      UserProcessor.this.addRequiredAttributeValue(attributeValues, ApplicationUser.contact().email(), wsUser.getContact() != null ? wsUser.getEmail() : null, false);

      ApplicationUser manager = null;
      try {
        // The manager attribute and its full name are stored in inherited fields before
        // resolution; the supplier and organization branches below do the same with their own
        // fields.
        i_managerAttribute = ApplicationUser.MANAGER;
        i_managerKey = i_managerAttribute.getFullName();
        manager = (ApplicationUser)(wsUser.getManager() != null ? wsUser.getManager().resolve() : null);
        UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.MANAGER, manager, false);
      }
      catch (Throwable t) {
        UserProcessor.this.throwAttributeResolveException(ApplicationUser.MANAGER, wsUser.getManager() != null ? wsUser.getManager().getKeyIdentifier() : "null", t);
      }
      // Remote id gets the flag only when no internal id was given, the same rule as username
      // below.
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.contact().remoteId(), wsUser.getContact() != null ? wsUser.getRemoteId() : null, !useInternalId);

      // Branches on the concrete web-service type. Users, external or internal, get username,
      // supplier or organization, groups, roles and preferences. External contacts get only a
      // supplier and internal contacts only an organization, so contacts never get groups, roles,
      // preferences or linked categories here.
      if(wsUser instanceof User) {
        UserProcessor.this.addRequiredAttributeValue(attributeValues, ApplicationUser.USERNAME, ((User)wsUser).getUsername(), !useInternalId);
        if (wsUser instanceof ExternalUser) {
          i_supplierAttribute = ApplicationUser.SUPPLIER;
          i_supplierKey = i_supplierAttribute.getFullName();
          try {
            // getSupplier returns null for a null key, which leaves the required-value check to
            // report a missing supplier; anything it throws, including the data-source rejection,
            // is reported as a supplier resolve error.
            supplier = UserProcessor.this.getSupplier(((ExternalUser)wsUser).getSupplier() != null?((ExternalUser)wsUser).getSupplier():null, wsUser);
            UserProcessor.this.addRequiredAttributeValue(attributeValues, ApplicationUser.SUPPLIER, supplier, false);
          }
          catch (Throwable t) {
            UserProcessor.this.throwAttributeResolveException(ApplicationUser.SUPPLIER,
              ((ExternalUser)wsUser).getSupplier() != null ? ((ExternalUser)wsUser).getSupplier().getKeyIdentifier() : "null", t);
          }
        }
        else if (wsUser instanceof InternalUser){
          try {
            Organization organization;
            i_organizationAttribute = ApplicationUser.ORGANIZATION;
            i_organizationKey = i_organizationAttribute.getFullName();
            organization = (Organization)(((InternalUser)wsUser).getOrganization() != null ? ((InternalUser)wsUser).getOrganization().resolve() : null);
            UserProcessor.this.addRequiredAttributeValue(attributeValues, ApplicationUser.ORGANIZATION, organization, false);
          }
          catch (Throwable t) {
            UserProcessor.this.throwAttributeResolveException(ApplicationUser.ORGANIZATION, ((InternalUser)wsUser).getOrganization() != null ? ((InternalUser)wsUser).getOrganization().getKeyIdentifier() : "null",
              t);
          }
          // Linked categories are flattened into a comma-separated code string by
          // convertCategories, and a null list gives null; only internal users reach this line.
          UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.LINKED_CATEGORIES, UserProcessor.this.convertCategories(((InternalUser)wsUser).getLinkedCategories()),false);
        }

        // Groups and roles are both converted through convertGroups before being added.
        UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.GROUPS,ServiceUtility.getInstance().convertGroups(((User)wsUser).getGroups()),false);
        UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.ROLES,ServiceUtility.getInstance().convertGroups(((User)wsUser).getRoles()),false);
        // Preferences are added only inside the User branch, because addPreferenceValues casts the
        // key to User.
        addPreferenceValues(attributeValues);  
      }
      else if(wsUser instanceof ExternalContact){
        i_supplierAttribute = ApplicationUser.SUPPLIER;
        i_supplierKey = i_supplierAttribute.getFullName();
        try {
          supplier = UserProcessor.this.getSupplier(((ExternalContact)wsUser).getSupplier() != null ? ((ExternalContact)wsUser).getSupplier() : null, wsUser);
          UserProcessor.this.addRequiredAttributeValue(attributeValues, ApplicationUser.SUPPLIER, supplier, false);
        }
        catch (Throwable t) {
          UserProcessor.this.throwAttributeResolveException(ApplicationUser.SUPPLIER, ((ExternalContact)wsUser).getSupplier() != null ? ((ExternalContact)wsUser).getSupplier().getKeyIdentifier() : "null", t);
        }
      }
      else if(wsUser instanceof InternalContact){ 
        Organization organization;
        i_organizationAttribute = ApplicationUser.ORGANIZATION;
        i_organizationKey = i_organizationAttribute.getFullName();
        try {
          organization = (Organization)(((InternalContact)wsUser).getOrganization() != null ? ((InternalContact)wsUser).getOrganization().resolve() : null);
          UserProcessor.this.addRequiredAttributeValue(attributeValues, ApplicationUser.ORGANIZATION, organization, false);
        }
        catch (Throwable t) {
          UserProcessor.this.throwAttributeResolveException(ApplicationUser.ORGANIZATION, ((InternalContact)wsUser).getOrganization() != null ? ((InternalContact)wsUser).getOrganization().getKeyIdentifier() : null, t);
        }
      }

      UserProcessor.this.addRequiredAttributeValue(attributeValues, ApplicationUser.DISPLAY_NAME, wsUser.getDisplayName(), false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.EXTERNAL_SOURCE_ID, wsUser.getExternalSourceId(), false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.EXTERNAL_SOURCE_NAME, wsUser.getExternalSourceName(), false);
      // The business-object type is derived from the web-service class by ServiceUtility, so the
      // key's concrete type decides the stored user type.
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.TYPE,ServiceUtility.getInstance().convertUserTypeToBusinessObject(wsUser),false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.USER_IDENTIFIER, wsUser.getUserIdentifier(), false);

    }

    /**
     * Add Values of User Preferences to the attributeValues Map
     * @param attributeValues
     * @throws RMException
     */
    private void addPreferenceValues(final Map<Attribute, Object> attributeValues) throws RMException {
      // Each preference is copied straight across, except currency and language, which are read
      // through their code or name only when the nested object is present.
      final User wsUser = (User)UserProcessor.this.getBusinessObjectKey();
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.currencyPreference().currencyCode(), wsUser.getCurrencyPreference() != null ? wsUser.getCurrencyPreferenceCode() : null,
        false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.LANGUAGE, wsUser.getLanguage() != null ? wsUser.getLanguageName() : null, false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.TIME_ZONE, wsUser.getTimeZone(), false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.DATE_FORMAT, wsUser.getDateFormat(), false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.NUMBER_FORMAT, wsUser.getNumberFormat(), false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.LANDING_APPLICATION, wsUser.getLandingApplication(), false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.DEFAULT_MODULE, wsUser.getDefaultModule(), false);
      UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.SEND_EMAIL_FOR_INBOX_ITEM, wsUser.getSendEmailForInboxItem(), false);

    }
    /**
	 * @param activate: displays whether this user is activated
     * @return the id of the uploaded user
     * @throws RMException
	 */
    public String update(final boolean activate) throws RMException{
    	
        // Uploads one row. It collects the attribute values, sets UPLOAD_STATUS on create, builds
        // the row, checks remote id length and registers key attributes for lookup, then uploads
        // and commits in batch mode. It returns the uploaded row's key converted to a string by
        // the ID attribute type. Column definitions are recomputed from the installed applications
        // on each call.
        boolean isCommittedSuccessfully = false;
        initializeInstanceVariables(getColumnDefinitions());

        final Map<Attribute, Object> attributeValues = new HashMap<Attribute, Object>();
        ServiceUploadRow uploadRow;
        try {
          addUserValues(attributeValues);
          // Only create sets the upload status, "Y" when activate is true and "N" otherwise; on
          // update the activate argument has no effect.
          if (UserProcessor.this.isCreate()) {
            UserProcessor.this.addAttributeValue(attributeValues, ApplicationUser.UPLOAD_STATUS, activate ? "Y" : "N", false);
          }

          uploadRow = UserProcessor.this.createServiceUpLoadRow(attributeValues, getColumnsByLabelOrIndex(), null);

          validateKeyAttributes(attributeValues);
          // All key attributes take part in looking up an existing row
          getLookupAttributes().addAll(UserProcessor.this.getKeyAttributes());

          // Both modes are switched on just before the upload. The finally block rolls back unless
          // batchCommit returned, and it always clears the thread-local cache, even when an
          // exception came before this line.
          PersistenceService.enableThreadLocalCache();
          PersistenceService.enableBatchMode();

          uploadRow(uploadRow);

          // The flag is set only after batchCommit returns, so a failing commit is still rolled
          // back.
          PersistenceService.batchCommit();
          isCommittedSuccessfully = true;
          return (String)ApplicationUser.ID.getType().toValue(uploadRow.getKey());
        }
        catch (UploadRowErrorException e) {
          // The wrapped UploadException leaves the method directly; Java does not hand it to the
          // sibling catch for UploadException, which handles only exceptions from the try block.
          throw new UploadException(e);
        }
        catch (UploadException ue) {
          // Upload failures and skipped rows reach callers as RMException with the original reason
          // and cause.
          throw new RMException(ue.getReason(), ue.getCause());
        }
        catch (UploadRowSkippedException uls) {
          throw new RMException(uls.getReason(), uls.getCause());
        }
        finally {
          if (!isCommittedSuccessfully) {
            PersistenceService.rollbackInstance();
          }
          PersistenceService.clearThreadLocalCache();
        }

    }
    
    /**
     * This is where we check for remoteId length
     * @param attributeValues
     * @throws RMException
     */
    private void validateKeyAttributes(final Map<Attribute, Object> attributeValues) throws RMException {
      // Only the contact remote id is length-checked here; no other string attribute is passed to
      // validateStringLength at this point.
      final List<Attribute> attributes = new ArrayList<Attribute>();
      attributes.add(ApplicationUser.contact().remoteId());
      UserProcessor.this.validateStringLength(attributes, attributeValues);
    }

    /**
     * Called back during the upload. The applications are taken from the business object key, not
     * from the collectionAttributes argument, and an RMException from conversion is wrapped as
     * UploadRowErrorException.
     */
    protected void processCollectionAttributes(final HashMap<String, BatchUploadColumnDefinition> collectionAttributes, final Persistent uploadedObject) throws UploadRowErrorException {
      try {
        processEachCollectionObject(getApplications(((com.ibm.melnenix.ssm.service.v10.type.ApplicationUser)UserProcessor.this.getBusinessObjectKey()).getApplications()),uploadedObject);
      }
      catch (RMException rme) {
        throw new UploadRowErrorException(rme);
      }
    }
    
    /**
	 * @param applications
     * @throws RMException
	 */
    public void updateApplications(final List<com.ibm.melnenix.ssm.service.v10.type.SuiteApplication> applications) throws RMException {
      // Replaces application assignments without a full user upload: it resolves the stored user,
      // applies each converted application collection to it, syncs it, then commits the batch. It
      // follows the same rollback-unless-committed and cache-clearing rule as update.
      boolean isBatchSuccessfullyCommitted = false;

      initializeInstanceVariables(getColumnDefinitions());
      try {
        PersistenceService.enableThreadLocalCache();
        PersistenceService.enableBatchMode();
        final ApplicationUser user = (ApplicationUser)UserProcessor.this.getBusinessObjectKey().resolve();
        processEachCollectionObject(getApplications(applications),user);
        user.sync();
        PersistenceService.batchCommit();
        isBatchSuccessfullyCommitted = true;
      }
      catch (UploadRowErrorException e) {
        throw new UploadException(e);

      }
      catch (UploadException ue) {
        throw new RMException(ue.getReason(), ue.getCause());
      }
      catch (UploadRowSkippedException uls) {
        throw new RMException(uls.getReason(), uls.getCause());
      }
      finally {

        if (!isBatchSuccessfullyCommitted) {
          PersistenceService.rollbackInstance();
        }
        PersistenceService.clearThreadLocalCache();
      }
      
    }

    /**
     * Builds one value map per application, keyed by the APPLICATIONS full name plus "." plus the
     * application name, and a null list gives an empty map. For applications named A and B the
     * keys end in ".A" and ".B"; if a name repeats, only its last map is kept.
     */
    private HashMap<String, HashMap<String, Object>> getApplications(List<SuiteApplication> applications) throws RMException {
      HashMap<String, HashMap<String, Object>> entityMap;
      HashMap<String, Object> updateCollectionValuesByAttributeName;
      SuiteApplicationProcessor converter;
      String app;

      if (applications == null) {
        applications = new ArrayList<SuiteApplication>();
      }
      entityMap = new HashMap<String, HashMap<String, Object>>();
      converter = new SuiteApplicationProcessor();
      for (SuiteApplication suiteApp : applications) {
        converter.setSuiteApplication(suiteApp);
        updateCollectionValuesByAttributeName = converter.convertSuiteApplication();
        app = ApplicationUser.APPLICATIONS.getFullName() + "." + suiteApp.getName();
        entityMap.put(app, updateCollectionValuesByAttributeName);
      }

      // The linked-child-orgs value is removed from the entry for the application named "ESP" and
      // moved into the update values, so it is no longer inside that application's map; without an
      // ESP entry the value is set to null.
      HashMap<String, Object> esp = entityMap.get(ApplicationUser.APPLICATIONS.getFullName() + "." + "ESP");
      getUpdateValuesByAttributeName().put(s_linkedChildOrgsKey, esp == null ? null : esp.remove(s_linkedChildOrgsKey));

      // setLinkedChildOrgsString reads the update values filled just above, so the put must come
      // first.
      setLinkedChildOrgsString(getUpdateValuesByAttributeName());
      
      
      return entityMap;
    }
    
    /**
     * Adds columns per installed application: a supplier-id column for names in SUPPLIER_APP_NAMES
     * and an organization-code column for names in ORGANIZATION_APP_NAMES. An application in both
     * lists gets two columns and one in neither gets none. Each label is the translated
     * application, name and supplier or organization parts joined by dots through the
     * "{0}.{1}.{2}" pattern.
     */
    private List<BatchUploadColumnDefinition> getColumnDefinitions() {

      List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
      List<SuiteApplicationDefinition> installedProducts = SuiteApplicationsProperty.getInstance().getInstalledApps();

      for (SuiteApplicationDefinition app : installedProducts) {

        String appName = app.getName();
        
        if (SuiteApplicationDefinition.SUPPLIER_APP_NAMES.contains(appName)) {
          addColumn( columns,new Message("{0}.{1}.{2}",MessageVSM.APPLICATION.getTranslatedText(), new Message(appName),MessageVSM.SUPPLIER).getTranslatedText(),ApplicationUser.applications().supplier().id());
        }
        if (SuiteApplicationDefinition.ORGANIZATION_APP_NAMES.contains(appName)) {
          addColumn( columns,new Message("{0}.{1}.{2}",MessageVSM.APPLICATION.getTranslatedText(), new Message(appName),MessageVSM.ORGANIZATION).getTranslatedText(),ApplicationUser.applications().organization().code());
        }
      } 
    return columns;
  }
  }
  
  
  /**
   * Web service form processor for ApplicationUser
   */
  protected class ApplicationUserServiceFormProcessor extends WebServiceFormProcessor<com.jalvolio.model.ApplicationUser> {

    /**
     * Binds the form processor to the ApplicationUser definition; it adds no behaviour beyond the
     * inherited WebServiceFormProcessor.
     */
    protected ApplicationUserServiceFormProcessor() {
      super(ApplicationUser.DEFINITION);
    }
  }

  /**
   * @param activate: displays whether this user is activated
   * @return
   * @throws RMException: process this exception for calling other methods
   */
  public String create(final boolean activate) throws RMException {

    // Authorisation is checked and the key validated before any lookup.
    authorized4Create();

    ApplicationUser appUser = null;
    getBusinessObjectKey().validate();
    
    // A failed resolve is the expected case for a new user and is swallowed; only a successful
    // resolve, meaning the user already exists, stops the create.
    try {
      appUser = (ApplicationUser)getBusinessObjectKey().resolve();
    }
    catch (Exception e) {
      //this is ok. 
    }
    if (appUser != null) {
      throw new RMException(MessageWS.CREATE_ALREADY_EXISTS_ERROR.args(ApplicationUser.DEFINITION.getSimpleName(), getBusinessObjectKey().getKeyIdentifier()));
    }

    //Note: Create & Update method call from in a separate inner class
    /**
     * Pass in true as an initial field of the HrBatchServiceProcessor constructor because this is create
     * Pass in true as a second field of the HrBatchServiceProcessor constructor because setIgnoreNullFields is always true for create 
     */
    return new HrBatchServiceProcessor(true, true).update(activate);

  }

  /**
   * @param ignoreNullFields: displays whether the null fields will be ignored during update
   * @throws RMException: process this exception for calling other methods
   */
  public void update(final boolean ignoreNullFields) throws RMException {

    // Works on the business object key itself, so the defaults written below stay on the key after
    // the call.
    final com.ibm.melnenix.ssm.service.v10.type.ApplicationUser wsUser = (com.ibm.melnenix.ssm.service.v10.type.ApplicationUser)getBusinessObjectKey();

    ApplicationUser user = null;

    /*
     * For every field in updatedUser, if that field is unspecified/invalid we will ignore that field
     * meaning that it will not be updated.
     * We do this by simply replacing the unspecified/invalid fields with the fields from applicationUser
     * allowing the normal update method to process the new user.
     * Effectively we are defaulting the unspecified fields to the current values from applicationUser
     */
    try {
      // The stored user must already exist; a failed resolve is reported as UNABLE_2_UPDATE_BO,
      // with the original exception as its cause.
      user = (ApplicationUser)wsUser.resolve();
    }
    catch (RMException rme) {
      throw new RMException(MessageWS.UNABLE_2_UPDATE_BO.args(ApplicationUser.DEFINITION.getSimpleName()), rme);
    }

    /*
     * Be able to update the user without changing any required field
     */

    if (ignoreNullFields) {

      // These four values are required by addUserValues. With ignoreNullFields, a missing one is
      // filled from the stored user instead of failing the required check; with it false, a null
      // still reaches that check. For example, an update that carries only a new phone keeps the
      // stored first name, last name, email and display name.
      if (wsUser.getFirstName() == null) {
        wsUser.setFirstName(user.getFirstName());
      }
      if (wsUser.getLastName() == null) {
        wsUser.setLastName(user.getLastName());
      }
      if (wsUser.getEmail() == null) {
        wsUser.setEmail(user.getEmail());
      }
      if (wsUser.getDisplayName() == null) {
        wsUser.setDisplayName(user.getDisplayName());
      }

    }

    /**
     * Pass in false as a first field of the HrBatchServiceProcessor constructor because this is not create
     */
    new HrBatchServiceProcessor(false, ignoreNullFields).update(false);

  }
  
  
  /**
   * Extract Supplier Object from SupplierKey Object
   * @param wsSupplier
   * @param wsUser
   * @return
   * @throws RMException
   */
  private Supplier getSupplier(final SupplierKey wsSupplier, final com.ibm.melnenix.ssm.service.v10.type.ApplicationUser wsUser) throws RMException {
    
	  // Resolves a supplier key for a user. A null key gives null, and a key with no data source
	  // is set to "Master" before resolving, which changes the caller's key. A master supplier is
	  // always accepted. A supplier from another source is accepted only when it has no master
	  // record and its data source is internal; otherwise SUPPLIER_FOR_USER_DATASOURCE_ERROR is
	  // thrown with the user's key identifier.
	  Supplier supplier = null;
    if (wsSupplier == null) {
      return null;
    }
    
    if(wsSupplier.getDataSource() == null){
     wsSupplier.setDataSource(new DataSourceKey("Master"));
    }
    supplier = (Supplier)wsSupplier.resolve();
    if ("Master".equals(wsSupplier.getDataSource().getName())) {
      return supplier;
    }
    else if (supplier.getMasterRecord() == null && supplier.getDataSource() != null && supplier.getDataSource().isIsInternal()) {
      return supplier;
    }
    throw new RMException(MessageWS.SUPPLIER_FOR_USER_DATASOURCE_ERROR.args(wsUser.getKeyIdentifier()));
  }

  /**
   * Commit User Operation and update the persistent information
   * @param user: the user to commit and sync
   * @throws PersistenceException
   */
  public void commit(final ApplicationUser user) throws PersistenceException {

    // Commits the user's pending changes and then syncs it, in that order.
    user.commit();
    user.sync();
  }
  
  /**
   * Deletes the user
   * @throws RMException
   */
  public void delete() throws RMException {
    // Runs the delete action on the resolved user and then commits and syncs it through commit.
    final ApplicationUser user = (ApplicationUser)getBusinessObjectKey().resolve();
    performAction(user, ApplicationUser.DEFINITION.createDataAction(DeleteUserAction.class));
    commit(user);
  }

  /**
   * Activate a suspended Users
   * @throws PersistenceException
   * @throws RMException
   */
  public void activate() throws PersistenceException, RMException {
    // Does nothing for an already active user. Otherwise a contact is unsuspended with the contact
    // action and any other user is activated with the user action, as isContactType decides.
    final ApplicationUser user = (ApplicationUser)getBusinessObjectKey().resolve();
    if (!user.isActive()) {
      if(user.isContactType()){
        performAction(user, ApplicationUser.DEFINITION.createDataAction(ContactUnsuspendAction.class));
      }
      else{
        performAction(user, ApplicationUser.DEFINITION.createDataAction(ActivateUserAction.class));
      }
    }
  }

  /**
   * Suspend a active users. They will not be able to login
   * @throws RMException
   */
  public void deactivate() throws RMException {
    // Mirrors activate: only an active user is changed, with the contact or user suspend action
    // chosen by isContactType.
    final ApplicationUser user = (ApplicationUser)getBusinessObjectKey().resolve();
    if (user.isActive()) {
      if(user.isContactType()){
        performAction(user, ApplicationUser.DEFINITION.createDataAction(ContactSuspendAction.class));
      }
      else{
        performAction(user, ApplicationUser.DEFINITION.createDataAction(SuspendUserAction.class));
      }
    }
  }

  /**
   * Reset user password
   * @throws RMException
   */
  public void resetPassword() throws RMException {
    // Resolves the user and runs the password reset action, whatever the user's active state.
    final ApplicationUser user = (ApplicationUser)getBusinessObjectKey().resolve();
    performAction(user, ApplicationUser.DEFINITION.createDataAction(ResetPasswordAction.class));
  }
  
  
  /**
   * assigning Categories to this User 
   * @param wsCategories
   * @throws RMException
   */
  public void addCategories(final List<CategoryKey> wsCategories) throws RMException {
    // A null list does nothing. The user's existing category codes are appended to the passed
    // list, which is then set as the whole linked list and stored by update(true). The call
    // therefore adds to the current categories, and a passed code that is already linked appears
    // twice in the list.
    if(wsCategories!=null){
    final ApplicationUser user = createBusinessObjectApplicationUser();
    // Unsupported user types are rejected here, before the rebuilt key is cast to InternalUser.
    validateUserForCategories(user);
    if(user.getUserCategories() != null){
    for(UserCategory cat: user.getUserCategories()){
      // Existing categories are re-added by their code under the "Master" data source.
      wsCategories.add(new CategoryKey(cat.getCategory().getCode(), new DataSourceKey("Master")));
    }
    }

    ((InternalUser)getBusinessObjectKey()).setLinkedCategories(wsCategories);
    update(true);
    }
     
  }
  
  /**
   * handle conversion logic for Categories List
   * @param categories
   * @return
   * @throws RMException
   */
  public String convertCategories(final List<CategoryKey> categories) throws RMException {
	  // Joins category codes with commas; a key without a code is resolved against the "Master"
	  // data source to get one. For example, keys with codes "C1" and "C2" give "C1,C2"; an empty
	  // list gives an empty string and null gives null.
	  String code;
    if (categories == null) {
      return null;
    }
    
    final StringBuffer buf = new StringBuffer();
    for (CategoryKey category : categories) {
      
      if (buf.length() > 0) {
        buf.append(",");
      }
      if(StringUtil.isEmptyString(category.getCode()))
    	  code = resolve(category).getCode();
      else 
    	  code = category.getCode();
     buf.append(code);
    }
    return buf.toString();
  }
  /**
   * Resolve category information using the key that user defined
   * @param category
   * @return
   * @throws RMException
   */
  public Category resolve(final CategoryKey category) throws RMException {
    // Sets the data source to "Master" on the given key, replacing any source the caller set, then
    // resolves it.
    category.setDataSource(new DataSourceKey("Master"));
    return (Category)category.resolve();
  }
  /**
   * Get a list of Categories assigned to this user
   * @return
   * @throws Exception
   */
  public List<com.ibm.melnenix.ssm.service.v10.type.Category> getAssignedCategories() throws Exception {
    // Returns the user's categories converted to web-service Category objects, after the same
    // user-type check as the category setters.
    final ApplicationUser user = (ApplicationUser)getBusinessObjectKey().resolve();
    validateUserForCategories(user);
    final List<com.ibm.melnenix.ssm.service.v10.type.Category> categories = new ArrayList<com.ibm.melnenix.ssm.service.v10.type.Category>();
    for (UserCategory userCategory : user.getUserCategories()) {
      categories.add(ConverterFactory.getInstance().convert(userCategory.getCategory(), false, com.ibm.melnenix.ssm.service.v10.type.Category.class));
    }
    return categories;
  }

    /**
   * @param wsCategories
   * @throws RMException
   */
  public void removeCategories(final List<CategoryKey> wsCategories) throws RMException {
    // A null list does nothing. Passed keys that resolve supply codes to remove, and keys that
    // fail to resolve are carried into the new list unchanged. Each linked category whose code is
    // not among those removed is kept under "Master". For example, linked C1, C2, C3 with C2
    // passed gives C1, C3, which update(true) stores.
    if(wsCategories!=null){
    final ApplicationUser user = createBusinessObjectApplicationUser();
    validateUserForCategories(user);
    final List<CategoryKey> setList = new ArrayList<CategoryKey>();
    final List<String> codeList = new ArrayList<String>();
    
    for (CategoryKey category : wsCategories) {
      try{
        Category cat = resolve(category);
        codeList.add(cat.getCode());
      }
      catch(RMException rme){
        setList.add(category);
      }
    }

    for (UserCategory userCategory : user.getUserCategories()) {
      if (!codeList.contains(userCategory.getCategory().getCode())){
        setList.add(new CategoryKey(userCategory.getCategory().getCode(), new DataSourceKey("Master")));
      }
    }
    ((InternalUser)getBusinessObjectKey()).setLinkedCategories(setList);
    update(true);
    }
  }
  
  /**
   * Replaces the categories linked to this user
   * @param wsCategories
   * @throws RMException
   */
  public void setCategories(final List<CategoryKey> wsCategories) throws RMException {
    // Replaces the linked categories outright with the given list; unlike addCategories, a null
    // list is passed through and becomes a null value.
    final ApplicationUser user = createBusinessObjectApplicationUser();
    validateUserForCategories(user);
    ((InternalUser)getBusinessObjectKey()).setLinkedCategories(wsCategories);
    update(true);
  }
  
  /**
   * Get the Applications assigned to the user
   * @return
   * @throws RMException
   */
  public List<SuiteApplication> getApplications() throws RMException {
    // Read-only: resolves the stored user and converts each assigned suite application to its
    // web-service form.
    final ApplicationUser user = (ApplicationUser)getBusinessObjectKey().resolve();
    getUserService().setApplicationUser(user);
    final List<SuiteApplication> wsApps = new ArrayList<SuiteApplication>();
    for (com.jalvolio.model.suiteapplication.SuiteApplication app : user.getApplications()) {
      wsApps.add(ConverterFactory.getInstance().convert(app,false,SuiteApplication.class));
    }
    return wsApps;
  }

    /**
   * handle the update Process for User
   * 
   * @param applications
   * @throws RMException
   */
  public void updateApplications(final List<SuiteApplication> applications) throws RMException {

    // Runs the application update in a new non-create processor and turns each upload exception
    // into an RMException carrying its reason and cause.
    try {
      new HrBatchServiceProcessor(false, false).updateApplications(applications);
    }
    catch (UploadException up) {
      throw new RMException(up.getReason(), up.getCause());
    }
    catch (UploadRowErrorException ure) {
      throw new RMException(ure.getReason(), ure.getCause());
    }
    catch (UploadRowSkippedException uls) {
      throw new RMException(uls.getReason(), uls.getCause());
    }
    
    
   
  }

  /**
   * Get a list of groups the user is in or a list of the roles the user has
   * @param isGroup
   * @return
   * @throws RMException
   */
  public <T extends AdfGroupKey> List<T> getGroups(final boolean isGroup) throws RMException {
    // isGroup picks the kind: true lists related GROUP entries converted to web-service Group, and
    // false lists ROLE entries converted to Role. The unchecked cast to T relies on the caller
    // asking for the matching key type.
    final ApplicationUser user = (ApplicationUser)getBusinessObjectKey().resolve();
    getUserService().setApplicationUser(user);
    final List<T> wsGroups = new ArrayList<T>();

    for (AdfGroup group : getUserService().getRelatedGroups(isGroup ? GroupType.GROUP:GroupType.ROLE)) {
      wsGroups.add((T)ConverterFactory.getInstance().convert(group,false,(Class<? extends AdfGroupKey>) (isGroup ? com.ibm.melnenix.ssm.service.v10.type.Group.class:Role.class)));
    }

    return wsGroups;
  }
  /**
   * @param wsGroups
   * @throws RMException process this exception
   */
  public void setGroups(List<GroupKey> wsGroups) throws RMException {
    // Replaces the user's groups, treating null as an empty list. The key is first rebuilt from
    // the stored user, so only the groups differ from what is stored when update(true) writes it
    // back.
    if (wsGroups == null) {
      wsGroups = new ArrayList<GroupKey>();
    }
    createBusinessObjectApplicationUser();
    ((User)getBusinessObjectKey()).setGroups(wsGroups);
    update(true);
  }
  
  /**
   * @param wsGroups
   * @throws RMException process this exception for setting groups
   */
  public void setRoles(List<RoleKey> wsGroups) throws RMException {

    // Same as setGroups, applied to roles.
    if (wsGroups == null) {
      wsGroups = new ArrayList<RoleKey>();
    }
    createBusinessObjectApplicationUser();
    ((User)getBusinessObjectKey()).setRoles(wsGroups);
    update(true);
  }

  /**
   * Resolves the user and replaces the business object key with a key built from it
   * @return
   * @throws RMException
   */
  private ApplicationUser createBusinessObjectApplicationUser() throws RMException {
    // Resolves the stored user and registers it with the user service, which add and remove read
    // through _userService. It then replaces the business object key with one built from the user
    // and carrying its internal id, so the following update matches on ID. Every caller then
    // changes one list on the new key and calls update(true).
    final ApplicationUser user = (ApplicationUser)getBusinessObjectKey().resolve();
    getUserService().setApplicationUser(user);
    final ApplicationUserKey wsUser = ServiceUtility.getInstance().createApplicationUserPojo(user, false);
    wsUser.setInternalId(user.getId());

    setBusinessObjectKey(wsUser);

    return user;
  }
  
  /**
   * @param wsGroups
   * @throws RMException
   */
  public void addGroups(final List<GroupKey> wsGroups) throws RMException {
    // A null list does nothing. add appends the user's current non-default groups to the passed
    // list, so the list stored holds both the new and the existing groups.
    if(wsGroups!=null){
      createBusinessObjectApplicationUser();
      
      add(wsGroups,GroupType.GROUP);
      ((User)getBusinessObjectKey()).setGroups(wsGroups);

      update(true);
    }
  }
  
  /**
   * @param wsRoles
   * @throws RMException process this exception
   */
  public void addRoles(final List<RoleKey> wsRoles) throws RMException {
    // Same as addGroups, applied to roles.
    if(wsRoles!=null){
      createBusinessObjectApplicationUser();
      
      add(wsRoles,GroupType.ROLE);
      ((User)getBusinessObjectKey()).setRoles(wsRoles);
      
      update(true);
    }
  }
  
  /**
   * @param items
   * @param type
   */
  private <T extends AdfGroupKey>void add(final List<T> items,final  GroupType type){
    // Appends a key, by name, for each non-default group or role the user already has, as a
    // RoleKey or GroupKey by type. For example, with related G1 (default) and G2, items ["G3"]
    // becomes ["G3", "G2"].
    final List<String> nameList = new ArrayList<String>();

    for (AdfGroup group : _userService.getRelatedGroups(type)) {
      if(!group.isDefault()){
        nameList.add(group.getName());
      }
    }

    for(String name: nameList) {
      if (type.equals(GroupType.ROLE)){
        items.add((T)new RoleKey(name));
      }
      else{
        items.add((T)new GroupKey(name));
      }
    }
  }
  
  /**
   * @param items
   * @param type
   * @param user
   * @return
   * @throws RMException
   */
  private <T extends AdfGroupKey> List<T> remove(final List<T> items, final GroupType type, final ApplicationUser user) throws RMException{

    // Computes the list to keep when removing the given groups or roles, and refuses the whole
    // request if any one of them cannot be removed.
    AdfGroup adfGroup;
    Group mdmGroup;
    final List<T> setList = new ArrayList<T>();
    final List<String> removeList = new ArrayList<String>();
    final List<String> allowedNames = new ArrayList<String>();
    // Names that may be assigned for this type; only these names can be marked for removal.
    for (Group group : _userService.getAllowedGroups(type,null)) {
      allowedNames.add(group.getName());
    }
    
    //Set to keep track of those that passed in that were defaults, they will be used to throw an exception that those can't be removed
    final List<T> illegalArguments = new ArrayList<T>();

    // Each passed key takes the first matching case. Default entries, "System Administrator" for
    // an admin user, and dynamically assigned memberships are illegal. Allowed names are marked
    // for removal, and anything else, including keys that did not resolve, is kept in the result.
    for (T group : items) {
      
      adfGroup = null;
      try{
        adfGroup = (AdfGroup)group.resolve();
      }catch(RMException rme){
        //AdfGroup wasn't found - this is fine
      }

      mdmGroup = null;
      if((adfGroup != null) && adfGroup.isGroup()) {
        // The resolved entry's ref picks the group or role from GroupManager, which is used only
        // for the dynamic-membership check.
        mdmGroup = GroupManager.getInstance().getGroup(adfGroup.getRef());
      }
      else if((adfGroup != null) && adfGroup.isRole()) {
        mdmGroup = GroupManager.getInstance().getRole(adfGroup.getRef());
      }
      
      //DEFAULT GROUPS/ROLES CANNOT BE REMOVED
      if((adfGroup != null) && adfGroup.isDefault()) {
        illegalArguments.add(group);
      }
      //IF ADMINISTRATOR USER THEN CAN'T REMOVE SYSTEM ADMINISTRATOR ROLE
      else if(user.isAdminUser() && (adfGroup != null) && "System Administrator".equalsIgnoreCase(adfGroup.getName())){
        illegalArguments.add(group);
      }
      //DON'T ALLOW REMOVAL OF DYNAMICALLY ASSIGNED GROUP/ROLE
      else if((mdmGroup != null) && mdmGroup.isDynamicMember(user)){
        illegalArguments.add(group);
      }
      else if((adfGroup != null) && allowedNames.contains(adfGroup.getName())){
        //We don't need to add this one back to the setList
        removeList.add(adfGroup.getName());
      }
      
      else{
      
        // An unresolved key with no name is given one built from its key identifier, with commas
        // replaced by colons.
        if((adfGroup == null) && StringUtil.isEmptyString(group.getName())){
          group.setName(MessageWS.IDENTIFIED_BY.args(group.getKeyIdentifier()).getTranslatedText().replace(",", ":"));
        }
        setList.add(group);
      }
      
    }
    
    // Any illegal entry ends the call before the list is rebuilt; the message lists each such
    // key's identifier, joined by ", ", and names roles or groups by type.
    if(!illegalArguments.isEmpty()){
      //Some of the requested groups/roles cannot be removed
      StringBuilder arguments = new StringBuilder();
      for(T group: illegalArguments){
        if (arguments.length() > 0){
          arguments.append(", ");
        }
        arguments.append(MessageWS.IDENTIFIED_BY.args(group.getKeyIdentifier()));
      }
      Message msg;
      if(type.equals(GroupType.ROLE)){
        msg = MessageWS.VALIDATION_CANT_REMOVE_ROLE;
      }
      else{
        msg = MessageWS.VALIDATION_CANT_REMOVE_GROUP; 
      }
      

      throw new RMException(msg.args(arguments.toString()));
    }
    
    
    // Every current non-default entry not marked for removal is then added back by name. For
    // example, with current G1, G2, G3 all allowed, passing G2 gives G1, G3.
    for (AdfGroup group : _userService.getRelatedGroups(type)) {
      if (!group.isDefault() && !removeList.contains(group.getName())) {
        if (type.equals(GroupType.ROLE)){
          setList.add((T)new RoleKey(group.getName()));
        }
        else{
          setList.add((T)new GroupKey(group.getName()));
        }
        
      }
    }
    return setList;
  }
  
  /**
   * @param wsGroups: a list of Group Keys
   * @throws RMException: process this exception
   */
  public void removeGroups(final List<GroupKey> wsGroups) throws RMException{
      // Rebuilds the key from the stored user, sets its groups to the list that remove computes,
      // and stores it with update(true).
      final ApplicationUser user = createBusinessObjectApplicationUser();
      ((User)getBusinessObjectKey()).setGroups(remove(wsGroups,GroupType.GROUP, user));
      update(true);
  }

  /**
   * @param wsRoles: a list of Role Keys
   * @throws RMException
   */
  public void removeRoles(final List<RoleKey> wsRoles) throws RMException{
    // Same as removeGroups, applied to roles.
    final ApplicationUser user = createBusinessObjectApplicationUser();
    ((User)getBusinessObjectKey()).setRoles(remove(wsRoles, GroupType.ROLE, user));
    update(true);
  }
}
