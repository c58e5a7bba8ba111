/*
 * Validates and normalizes one row of HR batch user data before it is saved. Each validate method
 * reads values from the caller's maps, resolves identifiers to Supplier, Organization or user
 * records, appends Message errors to a caller-supplied list, and rewrites or removes entries in
 * the update map. Every lookup accepts either an already resolved object or a string matched
 * case-insensitively, and counts as found only when exactly one record matches. The only shared
 * state is a singleton instance and a static status map filled once. The supplier check in
 * validateManager only runs when the supplier key holds a Supplier object, which
 * validateExternalUser stores there.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.org.AppScope;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.UuidUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HrBatchProcessorValidatorHelper {

    /**
     * Instance returned by getInstance; the class has no instance fields, so one object can serve
     * every caller.
     */
    private static HrBatchProcessorValidatorHelper validatorHelper = new HrBatchProcessorValidatorHelper();
    
    /**
     * Keys are lowercase untranslated status words. validateActivateFlag and getActivateFlagValue
     * match input against the keys and also against each message's untranslated and translated
     * text. The map is filled in the static block and only read afterwards.
     */
    private static final Map<String, Message> s_userStatusMap = new HashMap<String, Message>();
    
    public static HrBatchProcessorValidatorHelper getInstance() {
        return validatorHelper;
    }
    
    static {
        s_userStatusMap.put("active", Message.ACTIVE);
        s_userStatusMap.put("none", new Message("None"));
        s_userStatusMap.put("inactive", MessageCommon.INACTIVE_LOWER_CASE); 
        s_userStatusMap.put("suspended", MessageCommon.SUSPENDED_PROPERCASE);
    }

    /**
     * Both linked-key removals happen before any check, so they apply even when the row later
     * fails. An empty supplier identifier is an error only on create. A Supplier object is used as
     * given, and text is resolved as a master record through getSupplier. A found supplier is
     * stored under the supplier key unless it differs from the user's current supplier.
     */
    public void validateExternalUser(Object supplierIdentifierValue, Attribute supplierAttribute, 
            ApplicationUser user, List<Message> errors, Map<String, Object> updateMap, 
            Map<String, Object> updateAdditionalAttributesPostUpload, boolean isCreate) {
        updateMap.remove(HrBatchProcessor.s_linkedChildOrgsKey);            
        updateMap.remove(HrBatchProcessor.s_linkedCategoriesKey);
        
        // For a Supplier object this gives its string form, which is used only for the emptiness
        // check and error text; the object itself is used for the lookup.
        String supplierIdentifier = supplierIdentifierValue == null ? null : String.valueOf(supplierIdentifierValue);
        
        Supplier supplier = null;
        if (StringUtil.isEmptyString(supplierIdentifier)) {
            if (isCreate) {
                errors.add(MessageVSM.OBJECT_REQUIRED_FOR_OBJECT.args(MessageVSM.SUPPLIER, MessageVSM.EXTERNAL_USERS_AND_CONTACTS));
            }
        } else {
            supplier = (supplierIdentifierValue instanceof Supplier)? (Supplier)supplierIdentifierValue : this.getSupplier(supplierIdentifier, supplierAttribute, false);
            if (supplier == null) {
                errors.add(Message.NO_RELATED_OBJECTS_FOUND.args(Supplier.DEFINITION.getName(), supplierIdentifier));
            } else {
                Long supplierId = supplier.getId();
                // The check is skipped when either id is unknown or the user has no supplier yet,
                // so a new user or a first assignment stores the supplier. For example, current
                // supplier id 7 and row supplier id 9 add an error and leave the map unchanged.
                if (supplierId != null && user != null && user.getSupplier() != null && !ObjectUtil.equals(supplierId, user.getSupplier().getId())) {
                    errors.add(MessageVSM.OBJECT_CANNOT_BE_MODIFIED.args(ApplicationUser.SUPPLIER.getName()));
                } else {
                    updateMap.put(HrBatchProcessor.s_supplierKey, supplier);
                }
            }
        }

        // The status flag comes from the post-upload attributes, not the update map. Only a value
        // that isTrue accepts triggers the discontinued check, and nothing is checked when no
        // supplier was resolved.
        Object activateFlagValue = updateAdditionalAttributesPostUpload.get(HrBatchProcessor.s_uploadStatusKey);
        if (activateFlagValue != null && this.isTrue(activateFlagValue.toString())) {
            if (supplier != null && supplier.isDiscontinued()) {
                errors.add(MessageVSM.CANNOT_ACTIVATE_EXTERNAL_USER_OR_CONTACT_FOR_DISCONTINUED_SUPPLIER);
            }
        }
    }

    /**
     * @param managerKey key in the update map where manager value is stored.
     */
    public void validateManager(ApplicationUser user, boolean isExternal,boolean isInternal, List<Message> errors, Map<String, Object> updateMap, 
              String managerKey, Attribute managerAttribute) {
        // The manager value may be a resolved user or text. Text is matched on managerAttribute
        // and resolves only when exactly one user matches.
        Object managerValue = updateMap.get(managerKey);
        String manager = managerValue == null ? null : String.valueOf(managerValue);
        com.jalvolio.model.ApplicationUser managerUser = managerValue == null ? null : ((managerValue instanceof com.jalvolio.model.ApplicationUser)? (com.jalvolio.model.ApplicationUser)managerValue :this.getApplicationUserOrContact(manager, managerAttribute));
        if (managerUser != null) {
            // Errors accumulate rather than returning early, so one manager can add both the
            // self-reference error and a type error.
            if (ObjectUtil.equals(managerUser, user)) {                
                errors.add(MessageVSM.USER_CANT_BE_A_MANAGER_OF_THEMSELVES);
            }
            
            // For an external user, the manager must be external and have the same supplier as the
            // row. For an internal user, the manager must be internal. Any other user type may not
            // have a manager at all.
            if (isExternal) {
                if (!((ApplicationUser)managerUser).isExternal()) {
                    errors.add(MessageVSM.EXTERNAL_USER_MANAGER_MUST_HAVE_EXTERNAL_MANAGER);
                } else if ((updateMap.get(HrBatchProcessor.s_supplierKey) instanceof Supplier) && !ObjectUtil.equals(updateMap.get(HrBatchProcessor.s_supplierKey), ((ApplicationUser)managerUser).getSupplier())) {
                    errors.add(MessageVSM.EXTERNAL_USER_MANAGER_MUST_HAVE_SUPPLIER_AS_EXTERNAL_USER.args(((Persistent)updateMap.get(HrBatchProcessor.s_supplierKey)).toDisplay(), ((ApplicationUser)managerUser).getSupplier().toDisplay()));
                }
                
            } else if (isInternal) {
                if(!((ApplicationUser)managerUser).isInternal()) {
                    errors.add(MessageVSM.INTERNAL_USER_MANAGER_MUST_HAVE_INTERNAL_MANAGER);
                }
            }
            else {
              errors.add(MessageVSM.UNAFFILIATED_CONTACT_CANT_HAVE_A_MANAGER);
            }
        }

        // A resolved manager is stored under the manager attribute's full name even when rule
        // errors were added above. An unresolved non-empty value reports "attribute = value"; for
        // example, attribute Name and value X give "Name = X".
        if (managerUser != null) {
            updateMap.put(ApplicationUser.manager().getFullName(), managerUser);
        } else if (!StringUtil.isEmptyString(manager)) {
            StringBuffer msg = new StringBuffer();
            msg.append(managerAttribute.getName());
            msg.append(" = ");
            msg.append(manager);
            
            errors.add(Message.NO_RELATED_OBJECTS_FOUND.args(Message.USER, msg.toString()));
        }
    }

    /**
     * Zero or several matches both return null, so an ambiguous name is treated the same as an
     * unknown one.
     */
    private com.jalvolio.model.ApplicationUser getApplicationUserOrContact(String name, Attribute attribute) {
        com.jalvolio.model.ApplicationUser user = null;
        ObjectList<com.jalvolio.model.ApplicationUser> users = ApplicationUser.select().where(attribute.isEqualToIgnoreCase(name)).execute();
        if (users.size() == 1) {
            user = users.get(0);
        }
        return user;
    }

    /**
     * Takes no error list and reports nothing. It only trims the maps for contact rows and may
     * default the upload status.
     */
    public void validateContactUser(HrBatchProcessor processor, String userName, String userType, Map<String, Object> lookupMap, Map<String, Object> updateMap, 
                  Map<String, Object> updateAdditionalAttributesPostUpload) {
        
        // A username that is not a UUID string is dropped from both the lookup map and the update
        // map, so it is neither matched on nor written.
        if (!UuidUtil.isUuidString(userName)) {
            lookupMap.remove(HrBatchProcessor.s_usernameKey);
            updateMap.remove(HrBatchProcessor.s_usernameKey);            
        }
        
        removeUserOnlyColumns(updateMap);
        
        // Only the plain Contact type loses its organization and supplier entries. Internal and
        // external contacts keep them. These keys are instance fields of the processor.
        if (ApplicationUser.UserType.Contact.equals(ApplicationUser.getUserTypeEnum(userType))) {                
            updateMap.remove(processor.i_organizationKey);
            updateMap.remove(processor.i_supplierKey);
        }
        
        // The cast expects the supplier entry to be a Supplier or absent. For external types with
        // a discontinued supplier, the status defaults to "N" only when none was given; an
        // explicit status is left unchanged.
        Object activateFlagValue = updateAdditionalAttributesPostUpload.get(HrBatchProcessor.s_uploadStatusKey);
        Supplier supplier = (Supplier)updateMap.get(HrBatchProcessor.s_supplierKey);
        if (isExternal(userType) && supplier != null && supplier.isDiscontinued()) {
            if (activateFlagValue == null) {
                updateAdditionalAttributesPostUpload.put(HrBatchProcessor.s_uploadStatusKey, "N");
            }
        }
    
    }

    /**
     * An empty identifier adds no error here, on create or update. A found organization's id is
     * stored as text; for example, id 42 is stored as "42".
     */
    public void validateInternalUser(Object organizationIdentifierValue, Attribute organizationAttribute, ApplicationUser user, List<Message> errors, Map<String, Object> updateMap, boolean isCreate) {
        String organizationIdentifier = organizationIdentifierValue == null ? null : String.valueOf(organizationIdentifierValue);
        
        Organization organization = null;
        if(!StringUtil.isEmptyString(organizationIdentifier)) {
            organization = (organizationIdentifierValue instanceof Organization)? (Organization)organizationIdentifierValue : this.getOrganization(organizationIdentifier, organizationAttribute, false);
            if (organization == null) {
                errors.add(Message.NO_RELATED_OBJECTS_FOUND.args(Organization.DEFINITION.getName(), organizationIdentifier));
            } else {
                updateMap.put(HrBatchProcessor.s_organizationIdKey, String.valueOf(organization.getId()));
            }
        }
    }

    /**
     * Parsing is delegated to ObjectUtil.getServiceRequestBoolean. An RMRuntimeException yields
     * false, so for unparseable input both isTrue and isFalse return false and neither throws.
     */
    public boolean isTrue(String value) {
        try {
            return Boolean.TRUE.equals(ObjectUtil.getServiceRequestBoolean(value));
        } catch (RMRuntimeException e) {
            return false;
        }
    }
    
    public boolean isFalse(String value) {
        try {
            return Boolean.FALSE.equals(ObjectUtil.getServiceRequestBoolean(value));
        } catch (RMRuntimeException e) {
            return false;
        }
    }

    /**
     * The flag must be non-null because toLowerCase is called first. Three checks run in order:
     * lowercase key, then message texts ignoring case, then boolean parsing. For example, "Active"
     * matches key "active" at once, while a value only the boolean parser accepts passes in the
     * last step.
     */
    public boolean validateActivateFlag(String activateFlag) {
        if (s_userStatusMap.containsKey(activateFlag.toLowerCase())) { //use the list of untranslated values first
            return true;
        } else {            
            for (Message message : s_userStatusMap.values()) {
                if (activateFlag.equalsIgnoreCase(message.getUnTranslatedText()) || activateFlag.equalsIgnoreCase(message.getTranslatedText())) {
                    return true;
                }
            }
            
          if (isTrue(activateFlag) || isFalse(activateFlag)) {
              return true;
          } else {
              return false;
          }
        }
    }
    
    /**
     * Returns the untranslated text of the matching status message, so translated input is
     * normalized. A value accepted only as a boolean by validateActivateFlag returns null here.
     * HashMap iteration order is unspecified, and the first text match wins.
     */
    public String getActivateFlagValue(String activateFlag) {
        Message message = null;
        
        message = s_userStatusMap.get(activateFlag.toLowerCase());
        
        if (message == null) {
            for (Message value : s_userStatusMap.values()) {                
                if (activateFlag.equalsIgnoreCase(value.getUnTranslatedText()) || activateFlag.equalsIgnoreCase(value.getTranslatedText())) {
                    message = value;
                    break;
                } 
            }
        }
        
        if (message != null) {
            return message.getUnTranslatedText();
        } else {
            return null;
        }
    }
    
    /**
     * Removes every key listed in HrBatchProcessor.s_userOnlyColumns from the row's update map.
     */
    private void removeUserOnlyColumns(Map<String, Object> updateMap) {
        for(String key: HrBatchProcessor.s_userOnlyColumns) {
          updateMap.remove(key);
        }
    }

    /**
     * Returns the internal name for either the internal name or the display name. Null input
     * returns null without an error. "VSM" is matched exactly, or through the VSM message text
     * ignoring case. Other values must match an installed app, by exact name or by display name
     * ignoring case. An unknown value adds an error quoting the input and returns null.
     */
    public String getLandingApplication(Object landingApp, List<Message> errors) {
        if (landingApp == null) return null;
            
        String landingApplication = String.valueOf(landingApp);
        
        if ("VSM".equals(landingApplication) || MessageVSM.VIRTUAL_SUPPLIER_MASTER.equalsIgnoreCase(landingApplication)) {
            landingApplication = "VSM";
        } else {
            boolean valid = false;
            for (SuiteApplicationDefinition suiteApp : SuiteApplicationsProperty.getInstance().getInstalledApps()) {
                if (suiteApp.getName().equals(landingApplication) || suiteApp.getDisplayName().equalsIgnoreCase(landingApplication)) {
                    valid = true;
                    landingApplication = suiteApp.getName();
                    break;
                }
            }
            if (!valid) {
                errors.add(MessageVSM.INVALID_LANDING_APPLICATION.args(landingApplication));
                landingApplication = null;
            }                
        }
        
        return landingApplication;
    }
    
    /**
     * Checks the landing application given for a user and stores its internal name in the update
     * values: it must be a known application and, for an existing user, "VSM" or one of the user's
     * enabled applications. An invalid value adds an error and is taken out of the values.
     */
    public void validateLandingApplicationForUser(String username, boolean isCreate, List<Message> errors,
            Map<String, Object> updateMap, Set<SuiteApplication> userApplications) {
        // A row without the key leaves the landing application alone. A key present with a null
        // value is removed without an error, because getLandingApplication returns null for null.
        String key = HrBatchProcessor.s_landingApplicationKey;
        if (!updateMap.containsKey(key)) return;

        String landingApplication = getLandingApplication(updateMap.get(key), errors);
        if (landingApplication == null) {
            updateMap.remove(key);
            return;
        }
        // The enablement check applies only to updates with a known application set. "VSM" is
        // always allowed, and on create any installed application passes. isEnabled is compared
        // with Boolean.TRUE, so a null value counts as not enabled.
        if (!isCreate && userApplications != null && !"VSM".equals(landingApplication)) {
            boolean enabled = false;
            for (SuiteApplication app : userApplications) {
                if (landingApplication.equals(app.getName()) && Boolean.TRUE.equals(app.isEnabled())) {
                    enabled = true;
                    break;
                }
            }
            if (!enabled) {
                errors.add(MessageVSM.LANDING_APPLICATION_NOT_ENABLED_FOR_USER.args(landingApplication, username));
                updateMap.remove(key);
                return;
            }
        }
        // The stored value is overwritten with the internal name, so display-name input is saved
        // in normalized form.
        updateMap.put(key, landingApplication);
    }

    public void validateLandingApplication(int isCreateOrUpdate, ApplicationUser user, String landingApplication) throws ValidationException {
        
    }
    
    /**
     * Master mode tries a numeric id, then the attribute on the data source named "Master", then
     * the "source|value" form, which resolves to the matched supplier's master record. Application
     * mode accepts only "source|value", and the supplier must belong to that source. The attribute
     * defaults to company name. Every query goes through customizeLookupQuery and counts only a
     * single match.
     */
    public Supplier getSupplier(String supplierIdentifier, Attribute supplierAttribute, boolean isForApplication /* false:master record */) {
        if (supplierIdentifier == null) {
            return null;
        }
        if (supplierAttribute == null) {
          supplierAttribute = Supplier.COMPANY_NAME;
        }
        
        Supplier supplier = null;
        
        ObjectList<Supplier> suppliers = null;
        
        if (isForApplication) {
            // <Application Name><|><Supplier Attribute (Default: companyName)>
            int pipeOffset = supplierIdentifier.indexOf('|');
            // A pipe at index 0, or no pipe at all, leaves the supplier null. For example,
            // "Src|123" splits into source "Src" and identifier "123".
            if (pipeOffset > 0) {
                String dataSourceName = supplierIdentifier.substring(0, pipeOffset);
                String supplierIdent = supplierIdentifier.substring(pipeOffset + 1);
                
                //find by ID
                supplier = findSupplierById(supplierIdent);
                // An id match is kept only if the supplier's data source has the given name.
                // Otherwise the attribute query runs, restricted to internal data sources with
                // that name.
                if (supplier == null || supplier.getDataSource() == null || !ObjectUtil.equals(dataSourceName, supplier.getDataSource().getName())) {
                    supplier = null;
                    
                    ObjectQuery<Supplier> query = Supplier.select().where(
                            Supplier.dataSource().isInternal().isTrue()
                            .and(Supplier.dataSource().name().isEqualTo(dataSourceName))
                            .and(supplierAttribute.isEqualToIgnoreCase(supplierIdent)));
                    customizeLookupQuery(query);
                    suppliers = query.execute();
                    if (suppliers.size() == 1) {
                        supplier = suppliers.get(0);
                    }
                }
            }
        } else {
            // <Master Supplier Attribute>
            
            //find the master supplier by ID
            supplier = findSupplierById(supplierIdentifier);
            
            if (supplier == null) { //find master supplier by query
                ObjectQuery<Supplier> query = Supplier.select().where(
                        Supplier.dataSource().name().isEqualTo("Master")
                        .and(supplierAttribute.isEqualToIgnoreCase(supplierIdentifier)));
                customizeLookupQuery(query);
                suppliers = query.execute();
                if (suppliers.size() == 1) {
                    supplier = suppliers.get(0);
                }
            }
            
            if (supplier == null) { 
                // <Application Name><|><Supplier Attribute (Default: companyName)>

                int pipeOffset = supplierIdentifier.indexOf('|');
                if (pipeOffset > 0) {
                    String dataSourceName = supplierIdentifier.substring(0, pipeOffset);
                    String supplierIdent = supplierIdentifier.substring(pipeOffset + 1);
                    
                    //find internal supplier by ID
                    supplier = findSupplierById(supplierIdent);
                    
                    // The id found in the piped form is not checked against the source name here.
                    // A supplier linked to a master is replaced by that master, and an unlinked
                    // one is returned as is.
                    if (supplier != null && supplier.getMasterRecord() != null) {
                        supplier = supplier.getMasterRecord();
                    }
                    
                    // The fallback query finds only suppliers without a master record, in internal
                    // data sources with the given name.
                    if (supplier == null) {
                        
                        //find internal supplier by query
                        ObjectQuery<Supplier> query = Supplier.select().where(
                                Supplier.MASTER_RECORD.isNull()
                                .and(Supplier.dataSource().isInternal().isTrue().and(
                                        Supplier.dataSource().name().isEqualTo(dataSourceName))
                                        .and(supplierAttribute.isEqualToIgnoreCase(supplierIdent))));
                        
                        customizeLookupQuery(query);
                        
                        suppliers = query.execute();
                        if (suppliers.size() == 1) {
                            supplier = suppliers.get(0);
                        }
                    }
                }
            }
            
        }
        
        return supplier;
    }
    
    /**
     * The id is accepted only when the text round-trips through Long. For example, "007" parses to
     * 7, but "7" differs from "007", so no query runs, while "7" queries id 7. Callers pass
     * non-null text.
     */
    private Supplier findSupplierById(String supplierIdentifier) {
        Supplier supplier = null;
        ObjectList<Supplier> suppliers = null;
        
        Long supplierId = null;
        try {
            supplierId = Long.valueOf(supplierIdentifier);
        } catch (NumberFormatException e) {
        }
        
        if (supplierIdentifier.equals(String.valueOf(supplierId))) {
            ObjectQuery<Supplier> query = Supplier.select().where(
                    Supplier.ID.isEqualTo(supplierId));
            
            customizeLookupQuery(query);
            
            suppliers = query.execute();
            if (suppliers.size() == 1) {
                supplier = suppliers.get(0);
            }
        }
        
        return supplier;
    }
    
    /**
     * Follows the same two formats as getSupplier, with the attribute defaulting to code. When
     * searching by code finds nothing, it retries by name. Organization queries skip
     * customizeLookupQuery, so the logical-delete and record-state settings there do not apply.
     */
    public Organization getOrganization(String organizationIdentifier, Attribute organizationAttribute, boolean isForApplication /* false:master record */) {
        if (organizationIdentifier == null) {
            return null;
        }
        if (organizationAttribute == null) {
          organizationAttribute = Organization.CODE;
        }
        
        boolean searchByOrgCode = ObjectUtil.equals(organizationAttribute, Organization.CODE);
        
        Organization organization = null;
        
        ObjectList<Organization> organizations = null;
        
        if (isForApplication) {
            // <Application Name><|><Organization Attribute (Default: code)>
            int pipeOffset = organizationIdentifier.indexOf('|');
            if (pipeOffset > 0) {
                String applicationName = organizationIdentifier.substring(0, pipeOffset);
                String organizationIdent = organizationIdentifier.substring(pipeOffset + 1);
                Expression expr = null;
                // For "ESP" or "Spend", a match is either a public organization that is top level
                // or has a private parent, or a restricted organization whose own app list
                // contains the application. For other applications, a match is any public
                // organization, or a restricted one whose top-level organization lists the
                // application.
                if ("ESP".equals(applicationName) || "Spend".equals(applicationName)) {
                    expr = Organization.organizationDetail().scope().isEqualTo(AppScope.Public.name())
                        .and(Organization.PARENT.isNull().or(Organization.parent().organizationDetail().scope().isEqualTo(AppScope.Private.name())))
                        .or(Organization.organizationDetail().scope().isEqualTo(AppScope.Restricted.name()).and(Organization.organizationDetail().orgApps().contains(applicationName)));
                } else {
                    expr = Organization.organizationDetail().scope().isEqualTo(AppScope.Public.name()) 
                        .or(Organization.organizationDetail().scope().isEqualTo(AppScope.Restricted.name()).and(Organization.topLevelOrg().organizationDetail().orgApps().contains(applicationName)));
                }    
                organizations = Organization.select().where(
                        organizationAttribute.isEqualToIgnoreCase(organizationIdent).and(expr)).execute();
                if (organizations.size() == 1) {
                    organization = organizations.get(0);
                }
                
                // The name retry keeps the same scope expression, so it cannot reach organizations
                // hidden from the application.
                if (organization == null && searchByOrgCode) { //search by name and ensure that expr matches (application scoping)
                    organizations = Organization.select().where(Organization.NAME.isEqualToIgnoreCase(organizationIdent).and(expr)).execute();
                    if (organizations.size() == 1) {
                        organization = organizations.get(0);
                    }
                }
            }
        } else {
            // <Master Organization Attribute>
            organizations = Organization.select().where(
                    organizationAttribute.isEqualToIgnoreCase(organizationIdentifier)).execute();
            if (organizations.size() == 1) {
                organization = organizations.get(0);
            }
            
            if (organization == null && searchByOrgCode) { //search by name if search was done by code
                organizations = Organization.select().where(Organization.NAME.isEqualToIgnoreCase(organizationIdentifier)).execute();
                if (organizations.size() == 1) {
                    organization = organizations.get(0);
                }
            }
            
        }
        
        return organization;
    }

    /**
     * Internal and external each cover both the user and the contact of that side. The plain
     * Contact type is neither internal nor external and is matched only by isContact.
     */
    public boolean isInternal(String userType) {
      ApplicationUser.UserType userTypeEnum = ApplicationUser.getUserTypeEnum(userType);
      return ApplicationUser.UserType.Internal_User.equals(userTypeEnum) || ApplicationUser.UserType.Internal_Contact.equals(userTypeEnum);
    }

    public boolean isUser(String userType) {
      ApplicationUser.UserType userTypeEnum = ApplicationUser.getUserTypeEnum(userType);
      return ApplicationUser.UserType.Internal_User.equals(userTypeEnum) || ApplicationUser.UserType.External_User.equals(userTypeEnum);
    }
    
    public boolean isExternal(String userType) {
      ApplicationUser.UserType userTypeEnum = ApplicationUser.getUserTypeEnum(userType);
      return ApplicationUser.UserType.External_User.equals(userTypeEnum) || ApplicationUser.UserType.External_Contact.equals(userTypeEnum);
    }
    
    public boolean isContact(String userType) {
      ApplicationUser.UserType userTypeEnum = ApplicationUser.getUserTypeEnum(userType);
      return ApplicationUser.UserType.Internal_Contact.equals(userTypeEnum) || ApplicationUser.UserType.External_Contact.equals(userTypeEnum) || ApplicationUser.UserType.Contact.equals(userTypeEnum);
    }

    /**
     * Applied to every supplier lookup in this class. Logically deleted rows are included first,
     * and then the existing where clause is narrowed to record state 0 or 2.
     */
    private void customizeLookupQuery(ObjectQuery<Supplier> objectQuery) {
        objectQuery.setShowLogicalDeletes(true);
        objectQuery.setWhere(objectQuery.and(Supplier.RECORD_STATE.isEqualTo(0)
                .or(Supplier.RECORD_STATE.isEqualTo(2))).getWhere());
    }
    
}
