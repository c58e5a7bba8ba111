/*
 * Exposes web-service operations on application users: create and update, lifecycle actions
 * (delete, activate, deactivate, reset password), and reading or changing a user's categories,
 * groups, roles and suite applications. Every write goes through the inner
 * HrBatchServiceProcessor. It copies the web-service user held as this processor's business object
 * key into attribute values, then uploads one row in batch mode with a thread-local cache,
 * committing on success and rolling back otherwise. Category, group and role edits first call
 * createBusinessObjectApplicationUser, which replaces the key with a web-service user built from
 * the stored record. They then change one list on that key and call update(true). The user service
 * is created lazily and bound to the resolved user by those same steps, and add and remove read it
 * directly.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.user;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.suiteapplication.SuiteApplicationProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.ConverterFactory;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.StateKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ExternalContact;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ExternalUser;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.InternalContact;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.InternalUser;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Role;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.User;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.AdfGroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.RoleKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.SupplierKey;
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
import java.util.List;

/**
 * Provides services for processing user data.
 *
 */
public class UserProcessor extends WebServiceProcessor {
    /**
     * Created lazily by getUserService and rebound to a user by setApplicationUser. add and remove
     * read this field directly, so they depend on getUserService having run earlier in the same
     * call, which createBusinessObjectApplicationUser does.
     */
    private ApplicationUserService _userService;

    /**
     * Constructs a new <code>UserProcessor</code> for the supplied user.
     *
     * @param user a user
     * @throws com.jalvolio.exception.RMException an <code>RMException</code>
     */
    public UserProcessor(ApplicationUserKey user) throws RMException {
        // The key given here becomes the business object key. Later methods resolve it to the
        // stored ApplicationUser, or cast it to the web-service user subtypes to read and replace
        // its fields.
        super(ApplicationUser.DEFINITION, user);
    }

    /**
     * Return instance of ApplicationUserService.
     *
     * @return the user service.
     *
     */
    private ApplicationUserService getUserService() {
        // Built once per processor on first use and reused afterwards. Callers rebind it with
        // setApplicationUser before asking it for groups.
        if (_userService == null) {
            _userService = new ApplicationUserService(null);
        }
        return _userService;
    }

    /**
     * @see WebServiceProcessor#getWebServiceFormProcessor()
     */
    @Override
    protected ApplicationUserServiceFormProcessor getWebServiceFormProcessor() {
        // The inherited form-processor field is filled on first request only, and then cast to the
        // user-specific subclass so callers get the narrower type.
        if (_wsFromProcessor == null) {
            _wsFromProcessor = new ApplicationUserServiceFormProcessor();
        }
        return (ApplicationUserServiceFormProcessor) _wsFromProcessor;
    }

    /**
     * Validate user is valid for categoried actions.
     * @param user the user
     * @throws RMException if error.
     */

    private void validateUserForCategories(ApplicationUser user) throws RMException {
        // Only internal users for which isEcmSystemUser is false pass. Contacts, external users
        // and such system users are rejected with a message that carries the user's type.
        // getAssignedCategories and the add, remove and set category methods all run this check
        // before touching categories.
        if (!user.isInternalUser() || user.isEcmSystemUser()) {
            throw new RMException(MessageWS.USER_TYPE_NOT_SUPPORTED_FOR_THIS_ACTION.args(user.getType()));
        }
    }

    /**
     * Implementation of {@link com.ibm.melnenix.ssm.service.v10_0_2_2.WebServiceProcessor.WebServiceFormProcessor WebServiceFormProcessor}
     * for application users.
     */
    protected class ApplicationUserServiceFormProcessor extends WebServiceProcessor.WebServiceFormProcessor<com.jalvolio.model.ApplicationUser> {

        /**
         * Inherited Constructor.
         */
        protected ApplicationUserServiceFormProcessor() {
            // Ties the form processor to the ApplicationUser definition, the same definition the
            // outer processor was built with.
            super(ApplicationUser.DEFINITION);
        }
    }

    /**
     * Batch processor that writes the web service user to the database.
     */
    protected class HrBatchServiceProcessor extends HrBatchProcessor {
        /**
         * Constructor.
         *
         * @param ignoreNullFields boolean for ignore null fields
         */
        protected HrBatchServiceProcessor(boolean ignoreNullFields) {
            // The flag is stored on the enclosing UserProcessor, not on this batch processor, so
            // it governs the attribute values that the outer processor collects for this upload.
            UserProcessor.this.setIgnoreNullFields(ignoreNullFields);
            // Looks the definition up again in the MetadataManager by the class name of the
            // current definition, and installs the registered instance as this batch processor's
            // definition.
            setBusinessObjectDefinition((BusinessObjectDefinition) MetadataManager.getInstance().getType(
                    getBusinessObjectDefinition().getClassName()));
        }

        /**
         * Returns the validator helper.
         *
         * @return the validator helper
         */
        protected HrBatchProcessorValidatorHelper getHrBatchProcessorValidatorHelper() {
            // Returns the shared helper held in s_validatorHelper instead of creating a new one
            // for each processor.
            return s_validatorHelper;
        }

        /**
         * @see com.jalvolio.app.mdm.user.HrBatchProcessor#initializeInstanceVariables(java.util.List)
         */
        @Override
        protected void initializeInstanceVariables(List<BatchUploadColumnDefinition> columnDefinitions) throws UploadException {
            // Base initialisation runs first, then the values-by-index-or-label map is replaced
            // with an empty one. getValuesByAttributeName is called for its effect and its result
            // is not kept. An RMException from it is rethrown as an UploadException with the same
            // reason, which fits this method's signature.
            super.initializeInstanceVariables(columnDefinitions);
            // Starts from an empty map, so no values from a previous use of the column definitions
            // are carried into this row.
            setValuesByIndexOrLabel(new HashMap<>());
            try {
                getValuesByAttributeName();
            } catch (RMException e) {
                throw new UploadException(e.getReason());
            }
        }

        /**
         * Add user values.
         *
         * @throws RMException an <code>RMException</code>
         */
        private void addUserValues() throws RMException {
            // Copies the web-service user into the outer processor's attribute values. In the ID,
            // remote id and username calls the third argument is a key flag, and update later
            // feeds the key attributes into the lookup attributes. The caller's cast to the
            // web-service ApplicationUser type holds only when the business object key is one.
            ServiceUtility.s_log.debug("assigning values to the user");
            // Load the WS Type version of the contact:
            com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ApplicationUser wsUser =
                    (com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ApplicationUser) UserProcessor.this.getBusinessObjectKey();

            // Add Contact Attributes:
            boolean useInternalId = false;
            // With an internal id such as "123", ID is added as a key attribute, and remote id and
            // username are later added with the key flag set to false.
            if (!StringUtil.isEmptyString(wsUser.getInternalId())) {
                UserProcessor.this.addAttributeValue(ApplicationUser.ID, wsUser.getInternalId(), true);
                // With an internal id set, remote id and username are not used as keys.
                useInternalId = true;
            }
            // Each contact field is read only when the web-service user has a contact object.
            // Otherwise null is passed, so the attribute is still registered, but with a null
            // value.
            UserProcessor.this.addAttributeValue(ApplicationUser.contact().addressLine1(),
                    (wsUser.getContact() != null) ? wsUser.getAddressLine1() : null, false);
            UserProcessor.this.addAttributeValue(ApplicationUser.contact().addressLine2(),
                    (wsUser.getContact() != null) ? wsUser.getAddressLine2() : null, false);
            UserProcessor.this.addAttributeValue(ApplicationUser.contact().addressLine2(),
                    (wsUser.getContact() != null) ? wsUser.getAddressLine2() : null, false);
            UserProcessor.this.addAttributeValue(ApplicationUser.contact().alternateEmail(),
                    (wsUser.getContact() != null) ? wsUser.getAlternateEmail() : null, false);
            UserProcessor.this.addAttributeValue(ApplicationUser.contact().alternatePhone(),
                    (wsUser.getContact() != null) ? wsUser.getAlternatePhone() : null, false);
            UserProcessor.this.addAttributeValue(ApplicationUser.contact().alternatePhoneExt(),
                    (wsUser.getContact() != null) ? wsUser.getAlternatePhoneExt() : null, false);
            UserProcessor.this.addAttributeValue(ApplicationUser.contact().city(),
                    (wsUser.getContact() != null) ? wsUser.getCity() : null, false);
            UserProcessor.this.addAttributeValue(ApplicationUser.contact().fax(),
                    (wsUser.getContact() != null) ? wsUser.getFax() : null, false);
            // First and last name use the required variant, unlike the other contact fields
            // nearby. The same variant is used for email, username, supplier, organization and
            // display name.
            UserProcessor.this.addRequiredAttributeValue(ApplicationUser.contact().firstName(),
                    (wsUser.getContact() != null) ? wsUser.getFirstName() : null, false);
            UserProcessor.this.addRequiredAttributeValue(ApplicationUser.contact().lastName(),
                    (wsUser.getContact() != null) ? wsUser.getLastName() : null, false);
            UserProcessor.this.addAttributeValue(ApplicationUser.contact().append(Contact.MIDDLE_NAME),
                    (wsUser.getContact() != null) ? wsUser.getMiddleName() : null, false);
            UserProcessor.this.addAttributeValue(ApplicationUser.contact().pager(),
                    (wsUser.getContact() != null) ? wsUser.getPager() : null, false);
            UserProcessor.this.addAttributeValue(ApplicationUser.contact().phone(),
                    (wsUser.getContact() != null) ? wsUser.getPhone() : null, false);
            UserProcessor.this.addAttributeValue(ApplicationUser.contact().phoneExt(),
                    (wsUser.getContact() != null) ? wsUser.getPhoneExt() : null, false);
            UserProcessor.this.addAttributeValue(ApplicationUser.contact().append(Contact.PO_BOX_NUMBER),
                    (wsUser.getContact() != null) ? wsUser.getPoBoxNumber() : null, false);
            UserProcessor.this.addAttributeValue(ApplicationUser.contact().append(Contact.PO_CITY),
                    (wsUser.getContact() != null) ? wsUser.getPoCity() : null, false);
            UserProcessor.this.addAttributeValue(ApplicationUser.contact().postalCode(),
                    (wsUser.getContact() != null) ? wsUser.getPostalCode() : null, false);
            UserProcessor.this.addAttributeValue(ApplicationUser.contact().append(Contact.PO_ZIP),
                    (wsUser.getContact() != null) ? wsUser.getPoZip() : null, false);
            UserProcessor.this.addAttributeValue(ApplicationUser.contact().append(Contact.SALUTATION),
                    (wsUser.getContact() != null) ? wsUser.getSalutation() : null, false);
            // A state key is built only when a state name is present, and it pairs the name with
            // the country code. It does not check for a contact object, unlike the other contact
            // fields.
            StateKey wsState = (wsUser.getStateName() == null) ? null : new StateKey(wsUser.getStateName(),
                    wsUser.getCountryCode());
            try {
                // Any Throwable from building or resolving the state is passed to
                // throwAttributeResolveException, with the key identifier, or the literal "null"
                // when no state was given.
                State state = (State) ((wsState == null) ? null : wsState.resolve(false));
                UserProcessor.this.addAttributeValue(ApplicationUser.contact().append(Contact.STATE_OBJECT),
                        state, false);
            } catch (Throwable t) {
                UserProcessor.this.throwAttributeResolveException(ApplicationUser.contact()
                        .append(Contact.STATE_OBJECT), (wsState == null) ? "null" : wsState.getKeyIdentifier(), t);
            }
            // A country key needs both a contact object and a country code. Otherwise the
            // attribute is added with a null value.
            CountryKey country = (wsUser.getContact() != null && wsUser.getCountryCode() != null) ? new CountryKey(
                    wsUser.getCountryCode()) : null;
            try {
                UserProcessor.this.addAttributeValue(ApplicationUser.contact().append(Contact.COUNTRY_OBJECT),
                        (country != null) ? country.resolve(false) : null, false);
            } catch (RMException rme2) {
                // Only RMException is caught here, unlike the Throwable handlers around it. It is
                // rewrapped with a message naming the user type, the Country type, the key
                // identifier (or "null") and the full attribute name.
                throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(new Object[] {
                        ApplicationUser.DEFINITION.getSimpleName(), Country.DEFINITION.getSimpleName(),
                        (country == null) ? "null" : country.getKeyIdentifier(),
                        ApplicationUser.contact().append(Contact.COUNTRY_OBJECT).getName() }), rme2);
            }
            UserProcessor.this.addAttributeValue(ApplicationUser.contact().title(),
                    (wsUser.getContact() != null) ? wsUser.getTitle() : null, false);

            //TODO:  Determine if Contacts are allowed to have an email address missing?
            UserProcessor.this.addRequiredAttributeValue(ApplicationUser.contact().email(),
                    (wsUser.getContact() != null) ? wsUser.getEmail() : null, false);
            try {
                // The inherited manager attribute and key fields are set before the manager is
                // resolved. They are recorded even when no manager is given, in which case the
                // attribute gets a null value.
                i_managerAttribute = ApplicationUser.MANAGER;
                i_managerKey = i_managerAttribute.getFullName();
                ApplicationUser manager = (ApplicationUser) ((wsUser.getManager() != null) ? wsUser.getManager().resolve(false) : null);
                UserProcessor.this.addAttributeValue(ApplicationUser.MANAGER, manager, false);
            } catch (Throwable t) {
                UserProcessor.this.throwAttributeResolveException(ApplicationUser.MANAGER,
                        (wsUser.getManager() != null) ? wsUser.getManager().getKeyIdentifier() : "null", t);
            }
            // The remote id acts as a key only when no internal id was supplied.
            UserProcessor.this.addAttributeValue(ApplicationUser.contact().remoteId(),
                    (wsUser.getContact() != null) ? wsUser.getRemoteId() : null, !useInternalId);
            // User subtypes get a username (a key unless an internal id is set), groups, roles and
            // preferences. Within that branch, ExternalUser adds a required supplier, and
            // InternalUser adds a required organization and linked categories. ExternalContact and
            // InternalContact get only the supplier or the organization.
            if (wsUser instanceof User) {
                UserProcessor.this.addRequiredAttributeValue(ApplicationUser.USERNAME,
                        ((User) wsUser).getUsername(),
                        !useInternalId);
                if (wsUser instanceof ExternalUser) {
                    // The inherited supplier attribute and key fields are recorded before
                    // resolution, in the same way as for the manager.
                    i_supplierAttribute = ApplicationUser.SUPPLIER;
                    i_supplierKey = i_supplierAttribute.getFullName();
                    try {
                        // getSupplier resolves the key with the Master data source as default. It
                        // also rejects suppliers whose data source does not fit the rules there,
                        // and that error also goes to throwAttributeResolveException.
                        Supplier supplier = UserProcessor.this.getSupplier((((ExternalUser) wsUser).getSupplier() != null) ? ((ExternalUser) wsUser)
                                .getSupplier() : null, wsUser);
                        UserProcessor.this.addRequiredAttributeValue(ApplicationUser.SUPPLIER,
                                supplier,
                                false);
                    } catch (Throwable t) {
                        UserProcessor.this.throwAttributeResolveException(ApplicationUser.SUPPLIER,
                                (((ExternalUser) wsUser).getSupplier() != null) ? ((ExternalUser) wsUser)
                                        .getSupplier()
                                        .getKeyIdentifier() : "null", t);
                    }
                } else if (wsUser instanceof InternalUser) {
                    try {
                        // The inherited organization fields are recorded inside the try, so a
                        // failure to resolve the organization is reported against ORGANIZATION.
                        i_organizationAttribute = ApplicationUser.ORGANIZATION;
                        i_organizationKey = i_organizationAttribute.getFullName();
                        Organization organization = (Organization) ((((InternalUser) wsUser).getOrganization() != null) ? ((InternalUser) wsUser)
                                .getOrganization()
                                .resolve(
                                        false) : null);
                        UserProcessor.this.addRequiredAttributeValue(ApplicationUser.ORGANIZATION, organization, false);
                    } catch (Throwable t) {
                        UserProcessor.this.throwAttributeResolveException(ApplicationUser.ORGANIZATION,
                                (((InternalUser) wsUser).getOrganization() != null) ? ((InternalUser) wsUser)
                                        .getOrganization()
                                        .getKeyIdentifier() : "null", t);
                    }
                    // Linked categories are stored as one comma-separated string of codes built by
                    // convertCategories. A null list gives a null value.
                    UserProcessor.this.addAttributeValue(ApplicationUser.LINKED_CATEGORIES,
                            UserProcessor.this.convertCategories(((InternalUser) wsUser).getLinkedCategories()), false);
                }
                // Groups and roles are both converted with convertGroups before being stored under
                // their own attributes.
                UserProcessor.this.addAttributeValue(ApplicationUser.GROUPS,
                        ServiceUtility.getInstance().convertGroups(((User) wsUser).getGroups()), false);
                UserProcessor.this.addAttributeValue(ApplicationUser.ROLES,
                        ServiceUtility.getInstance().convertGroups(((User) wsUser).getRoles()), false);
                // Preferences are added only for User subtypes. addPreferenceValues casts the key
                // to User and relies on this branch.
                addPreferenceValues();
            } else if (wsUser instanceof ExternalContact) {
                // External contacts take the same supplier path as external users, with the
                // supplier required.
                i_supplierAttribute = ApplicationUser.SUPPLIER;
                i_supplierKey = i_supplierAttribute.getFullName();
                try {
                    Supplier supplier = UserProcessor.this.getSupplier((((ExternalContact) wsUser).getSupplier() != null) ? ((ExternalContact) wsUser)
                            .getSupplier() : null, wsUser);
                    UserProcessor.this.addRequiredAttributeValue(ApplicationUser.SUPPLIER, supplier, false);
                } catch (Throwable t) {
                    UserProcessor.this.throwAttributeResolveException(ApplicationUser.SUPPLIER,
                            (((ExternalContact) wsUser).getSupplier() != null) ? ((ExternalContact) wsUser)
                                    .getSupplier().getKeyIdentifier() : "null", t);
                }
            } else if (wsUser instanceof InternalContact) {
                // Internal contacts take the same organization path as internal users, but get no
                // linked categories.
                i_organizationAttribute = ApplicationUser.ORGANIZATION;
                i_organizationKey = i_organizationAttribute.getFullName();
                try {
                    Organization organization = (Organization) ((((InternalContact) wsUser).getOrganization() != null) ? ((InternalContact) wsUser)
                            .getOrganization().resolve(
                                    false) : null);
                    UserProcessor.this.addRequiredAttributeValue(ApplicationUser.ORGANIZATION, organization, false);
                } catch (Throwable t) {
                    UserProcessor.this.throwAttributeResolveException(ApplicationUser.ORGANIZATION,
                            (((InternalContact) wsUser).getOrganization() != null) ? ((InternalContact) wsUser)
                                    .getOrganization().getKeyIdentifier() : null, t);
                }
            }
            // Display name, external source fields, type and user identifier are added for every
            // kind of web-service user.
            UserProcessor.this.addRequiredAttributeValue(ApplicationUser.DISPLAY_NAME,
                    wsUser.getDisplayName(),
                    false);
            UserProcessor.this.addAttributeValue(ApplicationUser.EXTERNAL_SOURCE_ID, wsUser.getExternalSourceId(), false);
            UserProcessor.this.addAttributeValue(ApplicationUser.EXTERNAL_SOURCE_NAME, wsUser.getExternalSourceName(),
                    false);
            // The stored TYPE value is derived from which web-service subtype the key is, so the
            // subtype sent decides the kind of user created.
            UserProcessor.this.addAttributeValue(ApplicationUser.TYPE,
                    ServiceUtility.getInstance().convertUserTypeToBusinessObject(wsUser), false);
            UserProcessor.this.addAttributeValue(ApplicationUser.USER_IDENTIFIER, wsUser.getUserIdentifier(), false);
        }

        /**
         * Add preference values.
         *
         * @throws RMException an <code>RMException</code>
         */
        private void addPreferenceValues() throws RMException {
            // The cast holds because addUserValues calls this method only inside its User branch.
            User wsUser = (User) UserProcessor.this.getBusinessObjectKey();
            // The currency code is read only when a currency preference object is present.
            // Otherwise a null value is registered.
            UserProcessor.this.addAttributeValue(ApplicationUser.currencyPreference().currencyCode(),
                    (wsUser.getCurrencyPreference() != null) ? wsUser.getCurrencyPreferenceCode() : null, false);
            try {
                // Language is a key that is resolved to its stored object. Any Throwable from
                // resolution goes to throwAttributeResolveException with the key identifier.
                UserProcessor.this.addAttributeValue(ApplicationUser.LANGUAGE,
                        (wsUser.getLanguage() != null) ? wsUser.getLanguage().resolve(false) : null, false);
            } catch (Throwable t) {
                UserProcessor.this.throwAttributeResolveException(ApplicationUser.LANGUAGE,
                        (wsUser.getLanguage() != null) ? wsUser.getLanguage().getKeyIdentifier() : null, t);
            }
            UserProcessor.this.addAttributeValue(ApplicationUser.TIME_ZONE, wsUser.getTimeZone(), false);
            UserProcessor.this.addAttributeValue(ApplicationUser.DATE_FORMAT, wsUser.getDateFormat(), false);
            UserProcessor.this.addAttributeValue(ApplicationUser.NUMBER_FORMAT, wsUser.getNumberFormat(), false);
            UserProcessor.this.addAttributeValue(ApplicationUser.LANDING_APPLICATION, wsUser.getLandingApplication(), false);
            UserProcessor.this.addAttributeValue(ApplicationUser.DEFAULT_MODULE, wsUser.getDefaultModule(), false);
            UserProcessor.this.addAttributeValue(ApplicationUser.SEND_EMAIL_FOR_INBOX_ITEM, wsUser
                    .getSendEmailForInboxItem(), false);
        }

        /**
         * Updates the User in the database.
         *
         * @param activate boolean for activating edit
         * @return the uploadedObjectKey
         *
         * @throws RMException an <code>RMException</code>
         */
        public String update(boolean activate) throws RMException {
            // The finally block checks this flag to decide whether to roll back. It becomes true
            // only after batchCommit returns.
            boolean isCommittedSuccessfully = false;
            // Column definitions come from the installed suite applications. Initialisation resets
            // the value maps, so it must run before addUserValues fills them.
            initializeInstanceVariables(getColumnDefinitions());
            try {
                addUserValues();

                // UPLOAD_STATUS is set only when creating: "Y" when activate is true and "N"
                // otherwise. Edits leave the stored status unchanged.
                if (UserProcessor.this.isCreate()) {
                    UserProcessor.this.addAttributeValue(ApplicationUser.UPLOAD_STATUS, activate ? "Y" : "N", false);
                }

                // Add any custom attributes that have been specified for the system.
                UserProcessor.this.addCustomAttributes();

                // Builds the single upload row from the columns gathered so far. Custom attributes
                // must already be added at this point, or they would be missing from the row.
                ServiceUploadRow uploadRow = UserProcessor.this.createServiceUpLoadRow(this.getColumnsByLabelOrIndex(), null);

                // The attributes flagged as keys (ID, or remote id and username) are added to the
                // lookup attributes used during the upload.
                this.getLookupAttributes().addAll(UserProcessor.this.getKeyAttributes());

                // The cache and batch mode are turned on before the row is uploaded, and the
                // commit follows it. If anything throws before the commit returns, the finally
                // block rolls back. The thread-local cache is cleared in every case.
                PersistenceService.enableThreadLocalCache();
                PersistenceService.enableBatchMode();
                uploadRow(uploadRow);
                PersistenceService.batchCommit();
                isCommittedSuccessfully = true;

                // Converts the uploaded row's key through the ID attribute type into the String id
                // returned to create.
                return (String) ApplicationUser.ID.getType().toValue(uploadRow.getKey());

            } catch (UploadRowErrorException e) {
                // When the row error wraps an RMException, that exception is rethrown unchanged so
                // the caller sees its original message. Any other cause is wrapped with the row
                // error's reason.
                if (e.getCause() instanceof RMException) {
                    throw (RMException) e.getCause();
                }
                throw new RMException(e.getReason(), e.getCause());
            } catch (UploadException ue) {
                throw new RMException(ue.getReason(), ue.getCause());
            } catch (UploadRowSkippedException uls) {
                throw new RMException(uls.getReason(), uls.getCause());
            } finally {
                if (!isCommittedSuccessfully) {
                    PersistenceService.rollbackInstance();
                }
                PersistenceService.clearThreadLocalCache();
            }
        }

        /**
         * This override ignores the collectionAttributes argument. It rebuilds the application
         * entries from the web-service user's own application list and the uploaded user.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void processCollectionAttributes(HashMap<String, BatchUploadColumnDefinition> collectionAttributes, Persistent uploadedObject)
                throws UploadRowErrorException {
            try {
                // Runs during uploadRow. An RMException, including the inapplicable-application
                // error from getApplications, becomes an UploadRowErrorException, which update
                // then unwraps back to the RMException.
                processEachCollectionObject(getApplications(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ApplicationUser) UserProcessor.this.getBusinessObjectKey())
                                .getApplications(),
                        (ApplicationUser) uploadedObject), uploadedObject);
            } catch (RMException rme) {
                throw new UploadRowErrorException(rme);
            }
        }

        /**
         * Updates the suite application assigned to a user.
         *
         * @param applications the list of suite applications
         * @throws RMException an <code>RMException</code>
         */
        public void updateApplications(List<SuiteApplication> applications) throws RMException {
            // Changes only the user's suite applications. Unlike update, it adds no other
            // attribute values and uploads no row.
            boolean isBatchSuccessfullyCommitted = false;
            initializeInstanceVariables(getColumnDefinitions());

            try {
                PersistenceService.enableThreadLocalCache();
                PersistenceService.enableBatchMode();
                // Resolves the stored user and processes only its application collection. The user
                // is then synced and the batch committed, all under the same rollback and cache
                // rules as update.
                ApplicationUser user = (ApplicationUser) UserProcessor.this.getBusinessObjectKey().resolve(false);
                processEachCollectionObject(getApplications(applications, user), user);
                user.sync();
                PersistenceService.batchCommit();
                isBatchSuccessfullyCommitted = true;

            } catch (UploadRowErrorException e) {
                // A row error is rethrown as an UploadException. It leaves this try, so the
                // UploadException catch below does not handle it, and the outer updateApplications
                // converts it to an RMException.
                throw new UploadException(e);
            } catch (UploadException ue) {
                throw new RMException(ue.getReason(), ue.getCause());
            } catch (UploadRowSkippedException uls) {
                throw new RMException(uls.getReason(), uls.getCause());

            } finally {
                if (!isBatchSuccessfullyCommitted) {
                    PersistenceService.rollbackInstance();
                }
                PersistenceService.clearThreadLocalCache();
            }
        }

        @SuppressWarnings("unchecked")
        private HashMap<String, HashMap<String, Object>> getApplications(List<com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication> applications,
                                                                         ApplicationUser user)
                throws RMException {
            // A null list is treated as empty. The result is an empty map, and the linked child
            // orgs value is set to null.
            if (applications == null) applications = new ArrayList<com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication>();
            HashMap<String, HashMap<String, Object>> entityMap = new HashMap<String, HashMap<String, Object>>();
            SuiteApplicationProcessor converter = new SuiteApplicationProcessor();
            List<Message> errors = new ArrayList<Message>();
            for (com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication app : applications) {
                // Collects every application that does not apply to this user before throwing, so
                // a single exception lists all of them. The loop still converts each application
                // in the meantime.
                if (!com.jalvolio.model.suiteapplication.SuiteApplication.isApplicableForUserType(app.getName(), user)) {
                    errors.add(MessageWS.BAD_APPLICATION.args(app.getName()));
                }
                converter.setSuiteApplication(app);
                HashMap<String, Object> updateCollectionValuesByAttributeName = converter.convertSuiteApplication();
                // Entries are keyed by the APPLICATIONS full attribute name, a dot and the
                // application name. The map value holds the converted values for that application
                // by attribute name.
                String entity = ApplicationUser.APPLICATIONS.getFullName() + "." + app.getName();
                entityMap.put(entity, updateCollectionValuesByAttributeName);
            }
            if (errors.size() > 0) {
                throw new RMException(errors);
            }
            // Only the "ESP" entry is examined. Its linked child orgs value is removed from that
            // entry and moved into the update values. Without an ESP application the update value
            // becomes null.
            HashMap<String, Object> appMap = entityMap.get(ApplicationUser.APPLICATIONS.getFullName() + "." + "ESP");
            getUpdateValuesByAttributeName().put(s_linkedChildOrgsKey,
                    (appMap == null) ? null : appMap.remove(s_linkedChildOrgsKey));
            // Reads the linked child orgs value just placed in the update values, so this call
            // must follow the put above.
            setLinkedChildOrgsString(getUpdateValuesByAttributeName());
            return entityMap;
        }

        /**
         * Returns the column definitions for the installed suite applications.
         * Each column label has the form <code>'&lt;Application&gt;.&lt;Product name&gt;.&lt;Attribute&gt;'</code>,
         * where the application prefix is translated and the product name is not.
         *
         * @return a list of column definitions
         */
        private List<BatchUploadColumnDefinition> getColumnDefinitions() {
            // A column is added only for installed applications whose names are in the supplier or
            // organization name sets. An application in both sets gets two columns.
            List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();

            List<SuiteApplicationDefinition> installedProducts = SuiteApplicationsProperty.getInstance().getInstalledApps();
            for (SuiteApplicationDefinition app : installedProducts) {
                String appName = app.getName();
                if (SuiteApplicationDefinition.SUPPLIER_APP_NAMES.contains(appName)) {
                    // The label is built from the translated Application text, the untranslated
                    // application name and the Supplier text. It maps to the id of the supplier in
                    // the user's applications.
                    addColumn(
                            columns,
                            new Message("{0}.{1}.{2}", new Object[] {
                                    MessageVSM.APPLICATION.getTranslatedText(),
                                    new Message(appName).getUnTranslatedText(), MessageVSM.SUPPLIER
                            }).getTranslatedText(), ApplicationUser.applications().supplier().id());
                }
                if (SuiteApplicationDefinition.ORGANIZATION_APP_NAMES.contains(appName)) {
                    // The same label pattern with the Organization text. It maps to the
                    // organization code in the user's applications.
                    addColumn(
                            columns,
                            new Message("{0}.{1}.{2}", new Object[] {
                                    MessageVSM.APPLICATION.getTranslatedText(),
                                    new Message(appName).getUnTranslatedText(), MessageVSM.ORGANIZATION
                            }).getTranslatedText(), ApplicationUser.applications().organization().code());
                }
            }
            return columns;
        }
    }

    /**
     * Creates the user in the database.
     *
     * @param activate boolean for activating
     * @return the uploadedObjectKey
     * @throws RMException an <code>RMException</code>
     */
    public String create(boolean activate) throws RMException {
        // Checks permission to create before any work. Creation always runs with ignoreNullFields
        // true and passes activate through to the upload status.
        authorized4Create();
        return new HrBatchServiceProcessor(true).update(activate);
    }

    /**
     * Edits the User in the database.
     *
     * @param ignoreNullFields true to keep the stored values for fields that are null
     * @throws RMException an <code>RMException</code>
     */
    public void update(boolean ignoreNullFields) throws RMException {
        // Retrieve the User to Edit
        com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ApplicationUser wsUser =
                (com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ApplicationUser) getBusinessObjectKey();
        // The resolved user supplies the stored values used below. An RMException from resolution
        // is rewrapped with UNABLE_2_UPDATE_BO naming the user type.
        ApplicationUser user = null;
        try{
        	user = (ApplicationUser) wsUser.resolve(false);
        } catch (RMException rme) {
        	throw new RMException(MessageWS.UNABLE_2_UPDATE_BO.args(ApplicationUser.DEFINITION.getSimpleName()), rme );
        }

        // With ignoreNullFields, first name, last name, email and display name missing from the
        // request are copied from the stored user into the key. These fields go through
        // addRequiredAttributeValue, so a partial edit still carries them.
        if (ignoreNullFields) {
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
        // Edits always pass activate as false. That value only matters when creating, so it has no
        // effect here.
        new HrBatchServiceProcessor(ignoreNullFields).update(false);
    }

    /**
     * @param wsSupplier web service supplier
     * @param wsUser     a user with supplier.
     * @return a supplier.
     * @throws RMException RM exception.
     */
    private Supplier getSupplier(SupplierKey wsSupplier, com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ApplicationUser wsUser)
            throws RMException {
        // A null supplier key gives null. The caller then passes that null to the required
        // supplier attribute.
        if (wsSupplier != null) {
            // A key without a data source is given the Master data source. This changes the
            // caller's key object.
            if (wsSupplier.getDataSource() == null) {
                wsSupplier.setDataSource(new DataSourceKey("Master"));
            }
            Supplier supplier = (Supplier) wsSupplier.resolve(false);
            // When the key names a data source other than Master and the resolved supplier's data
            // source is not external, the supplier is accepted only if it has no master record and
            // its data source is internal. Otherwise the error names the user.
            if (!"Master".equals(wsSupplier.getDataSource().getName()) && !supplier.getDataSource().isExternal()) {
                if (!(supplier.getMasterRecord() == null && supplier.getDataSource() != null && supplier.getDataSource()
                        .isIsInternal())) {
                    throw new RMException(MessageWS.SUPPLIER_FOR_USER_DATASOURCE_ERROR.args(wsUser.getKeyIdentifier()));
                }
            }
            return supplier;
        }
        return null;
    }

    /**
     * @param user user
     * @throws PersistenceException PE exception.
     */
    public void commit(ApplicationUser user) throws PersistenceException {
        // Commits the user and then syncs it. Only delete calls this among the actions below.
        user.commit();
        user.sync();
    }

    // ///////////////////////////////////////////////////////////////////////
    // Actions
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Delete a user.
     * @throws RMException RM Exception.
     */
    public void delete() throws RMException {
        // Runs the delete action on the resolved user and then commits it explicitly.
        ApplicationUser user = (ApplicationUser) getBusinessObjectKey().resolve(true);
        performAction(user, ApplicationUser.DEFINITION.createDataAction(DeleteUserAction.class));
        commit(user);
    }

    /**
     * Activate a user.
     * @throws PersistenceException PE exception.
     * @throws RMException RM Exception.
     */
    public void activate() throws PersistenceException, RMException {
        ApplicationUser user = (ApplicationUser) getBusinessObjectKey().resolve(true);
        // Does nothing when the user is already active. Contacts are reactivated with the
        // unsuspend action and other users with the activate action.
        if (!user.isActive()) {
            if (user.isContactType()) {
                performAction(user, ApplicationUser.DEFINITION.createDataAction(ContactUnsuspendAction.class));
            } else {
                performAction(user, ApplicationUser.DEFINITION.createDataAction(ActivateUserAction.class));
            }
        }
    }

    /**
     * Deactivate a user.
     * @throws RMException RM Exception.
     */
    public void deactivate() throws RMException {
        ApplicationUser user = (ApplicationUser) getBusinessObjectKey().resolve(true);
        // Does nothing when the user is already inactive. Contacts are suspended with the contact
        // action and other users with the user suspend action.
        if (user.isActive()) {
            if (user.isContactType()) {
                performAction(user, ApplicationUser.DEFINITION.createDataAction(ContactSuspendAction.class));
            } else {
                performAction(user, ApplicationUser.DEFINITION.createDataAction(SuspendUserAction.class));
            }
        }
    }

    /**
     * Reset user's password.
     * @throws RMException RM Exception.
     */
    public void resetPassword() throws RMException {
        // Resolves the user and runs the reset-password action. There is no commit call here.
        ApplicationUser user = (ApplicationUser) getBusinessObjectKey().resolve(false);
        performAction(user, ApplicationUser.DEFINITION.createDataAction(ResetPasswordAction.class));
    }

    /**
     * Add a list of Categories to an application user.
     * @param wsCategories the <code>CategoryKey</code> list
     * @throws RMException RM Exception.
     */
    public void addCategories(List<CategoryKey> wsCategories) throws RMException {

        // A null list leaves the user unchanged. An empty list still rewrites the categories with
        // only the existing ones.
        if (wsCategories != null) {
            // Replaces the business object key with a web-service user built from the stored
            // record. The cast to InternalUser below depends on this, and on
            // validateUserForCategories having admitted only internal users.
            ApplicationUser user = createBusinessObjectApplicationUser();
            validateUserForCategories(user);

            // Appends the user's existing categories to the caller's list as Master keys, which
            // changes that list. For example, requested [B] with existing [A] becomes [B, A].
            // Duplicates are not removed here.
            if (user.getUserCategories() != null) {
                for (UserCategory cat : user.getUserCategories()) {
                    wsCategories.add(new CategoryKey(cat.getCategory().getCode(), new DataSourceKey("Master")));
                }
            }

            ((InternalUser) getBusinessObjectKey()).setLinkedCategories(wsCategories);
            // Rebuilds and uploads the user through the batch processor. Fields left null keep
            // their stored values.
            update(true);
        }
    }

    /**
     * @param categories - A list of category keys that will be turned into a string of category codes.
     * @return String - A string of category codes separated by a ','.
     * @throws RMException RM Exception.
     */
    public String convertCategories(List<CategoryKey> categories) throws RMException {
        // A null list returns null. An empty list returns an empty string.
        if (categories == null) {
            return null;
        } else {
            StringBuffer buf = new StringBuffer();
            String code;
            for (CategoryKey category : categories) {
                // A comma goes before every code except the first. For example, codes A and B give
                // "A,B".
                if (buf.length() > 0) {
                    buf.append(",");
                }
                // A key with an empty code is resolved against Master to get its code. A key that
                // already has a code is used as it is, without resolution.
                if (StringUtil.isEmptyString(category.getCode())) {
                    code = resolve(category).getCode();
                } else {
                    code = category.getCode();
                }
                buf.append(code);
            }
            return buf.toString();
        }
    }

    /**
     * @param category category
     * @return category
     * @throws RMException RM Exception.
     */
    public com.jalvolio.model.mdm.Category resolve(CategoryKey category) throws RMException {
        // Forces the Master data source on the key, overwriting any data source the caller set,
        // before resolving it.
        category.setDataSource(new DataSourceKey("Master"));
        return (com.jalvolio.model.mdm.Category) category.resolve(false);
    }

    /**
     * Gets list of assigned categories
     *
     * @return List of categories assigned to the user
     *
     */
    public List<com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category> getAssignedCategories() throws Exception {
        // Checks that the user is a supported internal user, then converts each linked category
        // into its web-service form.
        ApplicationUser user = (ApplicationUser) getBusinessObjectKey().resolve(false);
        validateUserForCategories(user);
        List<com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category> categories = new ArrayList<com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category>();
        for (UserCategory userCategory : user.getUserCategories()) {
            categories.add(ConverterFactory.getInstance().convert(userCategory.getCategory(), false,
                    com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category.class));
        }
        return categories;
    }

    /**
     * Remove a category.
     *
     * @param wsCategories the <code>CategoryKey</code> list
     * @throws RMException RM Exception.
     */
    public void removeCategories(List<CategoryKey> wsCategories) throws RMException {

        // A null list leaves the user unchanged.
        if (wsCategories != null) {
            ApplicationUser user = createBusinessObjectApplicationUser();

            validateUserForCategories(user);

            List<CategoryKey> setList = new ArrayList<CategoryKey>();
            List<String> codeList = new ArrayList<String>();

            // A key that fails to resolve is kept in the result list and passed through unchanged.
            // Resolved keys add their codes to the list of codes to remove.
            for (CategoryKey category : wsCategories) {
                try {
                    codeList.add(resolve(category).getCode());
                } catch (RMException rme) {
                    setList.add(category);
                }
            }

            // Each existing category whose code is not being removed is kept as a Master key. For
            // example, existing A, B and C with B removed leaves A and C.
            for (UserCategory userCategory : user.getUserCategories()) {
                if (!codeList.contains(userCategory.getCategory().getCode())) {
                    setList.add(new CategoryKey(userCategory.getCategory().getCode(), new DataSourceKey("Master")));
                }
            }
            ((InternalUser) getBusinessObjectKey()).setLinkedCategories(setList);
            update(true);
        }
    }

    /**
     * Set category list for the user.
     *
     * @param wsCategories the <code>CategoryKey</code> list
     * @throws RMException RM Exception.
     */
    public void setCategories(List<CategoryKey> wsCategories) throws RMException {
        // Replaces the whole category list with the caller's list, after the same user-type check.
        // The list is passed on as given.
        ApplicationUser user = createBusinessObjectApplicationUser();

        validateUserForCategories(user);
        ((InternalUser) getBusinessObjectKey()).setLinkedCategories(wsCategories);
        update(true);
    }

    /**
     * Gets list of suite applications user has access.
     *
     * @return List of suite applications user has access.
     * @throws RMException RM Exception.
     */
    public List<com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication> getApplications() throws RMException {
        // Resolves the user, binds the user service to it, and converts each of its suite
        // applications into the web-service type.
        ApplicationUser user = (ApplicationUser) getBusinessObjectKey().resolve(false);
        getUserService().setApplicationUser(user);
        List<com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication> wsApps = new ArrayList<com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication>();
        for (com.jalvolio.model.suiteapplication.SuiteApplication app : user.getApplications()) {
            wsApps.add(ConverterFactory.getInstance().convert(app, false,
                    com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication.class));
        }
        return wsApps;
    }

    /**
     * Assign user to suite applications/
     * @param applications a list of <code>SuiteApplication</code>
     * @throws RMException RM Exception.
     */
    public void updateApplications(List<com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication> applications) throws RMException {
        // Every upload exception from the inner processor is rethrown as an RMException with the
        // same reason and cause.
        try {
            new HrBatchServiceProcessor(false).updateApplications(applications);
        } catch (UploadException up) {
            throw new RMException(up.getReason(), up.getCause());
        } catch (UploadRowErrorException ure) {
            throw new RMException(ure.getReason(), ure.getCause());
        } catch (UploadRowSkippedException uls) {
            throw new RMException(uls.getReason(), uls.getCause());
        }
    }

    /**
     * Get the list of groups/roles.
     *
     * @param isGroup true to get the list of assigned group, else role.
     * @param <T>     key of group or role.
     * @return group list.
     * @throws RMException RM exception.
     */
    public <T extends AdfGroupKey> List<T> getGroups(boolean isGroup) throws RMException {

        // Binds the user service to the resolved user before asking it for related groups.
        ApplicationUser user = (ApplicationUser) getBusinessObjectKey().resolve(false);
        getUserService().setApplicationUser(user);

        List<T> wsGroups = new ArrayList<T>();

        // isGroup picks both the group type to fetch and the web-service class to convert to:
        // Group for groups and Role for roles.
        List<AdfGroup> groups = getUserService().getRelatedGroups(
                (isGroup) ? Group.GroupType.GROUP : Group.GroupType.ROLE);
        for (AdfGroup group : groups) {
            wsGroups.add((T) ConverterFactory.getInstance().convert(group, false,
                    (Class<? extends AdfGroupKey>) ((isGroup) ? com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Group.class : Role.class)));
        }
        return wsGroups;
    }

    /**
     * Set the list of group(s) of a user.
     *
     * @param wsGroups a list of <code>GroupKey</code>.
     * @throws RMException an <code>RMException</code>
     */
    public void setGroups(List<GroupKey> wsGroups) throws RMException {
        // A null list is treated as empty, so the update replaces the user's groups with none.
        if (wsGroups == null) wsGroups = new ArrayList<GroupKey>();
        // Called only to replace the business object key with a web-service user built from the
        // stored record. The returned user is not needed here.
        createBusinessObjectApplicationUser();

        ((User) getBusinessObjectKey()).setGroups(wsGroups);
        update(true);
    }

    /**
     * Set the list of role(s) of a user.
     *
     * @param wsGroups a list of <code>RoleKey</code>.
     * @throws RMException an <code>RMException</code>
     */
    public void setRoles(List<RoleKey> wsGroups) throws RMException {
        // A null list is treated as empty, so the update replaces the user's roles with none.
        if (wsGroups == null) wsGroups = new ArrayList<RoleKey>();
        createBusinessObjectApplicationUser();

        ((User) getBusinessObjectKey()).setRoles(wsGroups);
        update(true);
    }

    /**
     * @return application user.
     * @throws RMException A <code>RMException</code> object.
     */
    private ApplicationUser createBusinessObjectApplicationUser() throws RMException {
        // Binds the user service to the stored user, which add and remove rely on. The new key
        // carries the internal id, so the next update looks the user up by ID and not by remote id
        // or username.
        ApplicationUser user = (ApplicationUser) getBusinessObjectKey().resolve(false);
        getUserService().setApplicationUser(user);
        ApplicationUserKey wsUser = ServiceUtility.getInstance().createApplicationUserPojo(user, false);
        wsUser.setInternalId(user.getId());
        setBusinessObjectKey(wsUser);
        return user;
    }

    /**
     * Add a list of Group(s) to a user.
     *
     * @param wsGroups a list of <code>GroupKey</code>.
     * @throws RMException an <code>RMException</code>
     */
    public void addGroups(List<GroupKey> wsGroups) throws RMException {
        // A null list leaves the user unchanged. Otherwise the user's existing non-default groups
        // are appended to the caller's list, and that list becomes the new set of groups.
        if (wsGroups != null) {
            createBusinessObjectApplicationUser();

            add(wsGroups, Group.GroupType.GROUP);

            ((User) getBusinessObjectKey()).setGroups(wsGroups);
            update(true);
        }
    }

    /**
     * Add a list of Role(s) to a user.
     *
     * @param wsRoles a list of <code>RoleKey</code>.
     * @throws RMException an <code>RMException</code>
     */
    public void addRoles(List<RoleKey> wsRoles) throws RMException {
        // Same flow as addGroups, for roles.
        if (wsRoles != null) {
            createBusinessObjectApplicationUser();

            add(wsRoles, Group.GroupType.ROLE);

            ((User) getBusinessObjectKey()).setRoles(wsRoles);
            update(true);
        }
    }

    /**
     * Add a list of group or role to a user.
     *
     * @param items group or role list.
     * @param type  group type, group or role.
     * @param <T>   key of group or role.
     */
    private <T extends AdfGroupKey> void add(List<T> items, Group.GroupType type) {
        // Default groups and roles are left out, so only non-default existing entries are appended
        // to the list. Duplicates with requested entries are not removed.
        List<String> nameList = new ArrayList<String>();
        List<AdfGroup> allowedGroups = _userService.getRelatedGroups(type);
        for (AdfGroup group : allowedGroups) {
            if (!group.isDefault()) {
                nameList.add(group.getName());
            }
        }
        for (String name : nameList) {
            if (type.equals(Group.GroupType.ROLE)) {
                items.add((T) new RoleKey(name));
            } else {
                items.add((T) new GroupKey(name));
            }
        }
    }

    /**
     * @param items list
     * @param type  group type
     * @param user  user.
     * @param <T>   <code>AdfGroupKey</code>
     * @return updated group list.
     * @throws RMException a <code>RMException</code>
     */
    private <T extends AdfGroupKey> List<T> remove(List<T> items, Group.GroupType type, ApplicationUser user) throws RMException {
        // Builds the full replacement list: requested keys that are neither removable nor
        // forbidden are kept, followed by existing non-default entries that are not being removed.
        List<T> setList = new ArrayList<T>();
        List<String> removeList = new ArrayList<String>();

        List<String> allowedNames = new ArrayList<String>();
        for (Group group : _userService.getAllowedGroups(type, null)) {
            allowedNames.add(((AdfGroup) group).getName());
        }

        List<T> illegalArguments = new ArrayList<T>();
        // A key that does not resolve leaves adfGroup null. That key is then kept in the result
        // list instead of being treated as a removal.
        for (T group : items) {
            AdfGroup adfGroup = null;
            try {
            	 adfGroup = (AdfGroup) group.resolve(false);
			} catch (RMException e) {
				//expected
			}
			Group mdmGroup = null;
			if (adfGroup!=null && adfGroup.isGroup()) {
				mdmGroup = GroupManager.getInstance().getGroup(adfGroup.getRef());
			} else if (adfGroup!=null && adfGroup.isRole()) {
				mdmGroup = GroupManager.getInstance().getRole(adfGroup.getRef());
			}
			
			
            // Removal is refused for default entries, for the System Administrator entry when the
            // user is an admin, and for groups or roles the user belongs to dynamically.
            if ((adfGroup != null && adfGroup.isDefault())
                    || (user.isAdminUser() && adfGroup != null && "System Administrator".equalsIgnoreCase(adfGroup.getName()))
                    || (mdmGroup != null && mdmGroup.isDynamicMember(user))) {
                illegalArguments.add(group);
            } else if (adfGroup != null && allowedNames.contains(adfGroup.getName())) {
                removeList.add(adfGroup.getName());
            } else {
                // An unresolved key with no name is given a label built from its key identifier,
                // with commas replaced by colons, before it is kept.
                if (adfGroup == null && StringUtil.isEmptyString(group.getName())){
                	group.setName(MessageWS.IDENTIFIED_BY.args(group.getKeyIdentifier()).getTranslatedText().replace(",", ":"));
                }
                setList.add(group);
            }
        }

        // All refused keys are collected first and reported together in one exception, using the
        // role or the group message.
        if (!illegalArguments.isEmpty()){
            StringBuilder arguments = new StringBuilder();
            for (T group : illegalArguments) {
                if (arguments.length() > 0){
                    arguments.append(", ");
                }
                arguments.append(MessageWS.IDENTIFIED_BY.args(group.getKeyIdentifier()));
            }
            Message msg = type.equals(Group.GroupType.ROLE) ? MessageWS.VALIDATION_CANT_REMOVE_ROLE : MessageWS.VALIDATION_CANT_REMOVE_GROUP;
            throw new RMException(msg.args(arguments.toString()));
        }

        // Adds back each existing non-default entry that is not marked for removal. For example,
        // existing X and Y with Y removed leaves X, plus any kept keys.
        for (AdfGroup group : _userService.getRelatedGroups(type)) {
            if (!group.isDefault() && !removeList.contains(group.getName())) {
                if (type.equals(Group.GroupType.ROLE)) {
                    setList.add((T) new RoleKey(group.getName()));
                } else {
                    setList.add((T) new GroupKey(group.getName()));
                }
            }
        }
        return setList;
    }

    /**
     * Remove a list of group(s) from a user.
     *
     * @param wsGroups a list of <code>GroupKey</code>.
     * @throws RMException an <code>RMException</code>
     */
    public void removeGroups(List<GroupKey> wsGroups) throws RMException {
        // Replaces the key first so that the user service is bound before remove runs. The
        // computed list then becomes the complete set of groups.
        ApplicationUser user = createBusinessObjectApplicationUser();
        ((User) getBusinessObjectKey()).setGroups(remove(wsGroups, Group.GroupType.GROUP, user));
        update(true);
    }

    /**
     * Remove a list of role(s) from a user.
     *
     * @param wsRoles a list of <code>RoleKey</code>.
     * @throws RMException an <code>RMException</code>
     */
    public void removeRoles(List<RoleKey> wsRoles) throws RMException {
        // Same flow as removeGroups, applied to roles.
        ApplicationUser user = createBusinessObjectApplicationUser();
        ((User) getBusinessObjectKey()).setRoles(remove(wsRoles, Group.GroupType.ROLE, user));
        update(true);
    }
}
