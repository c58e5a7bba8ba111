/*
 * Validates and maps batch-upload rows for Organization records on top of the generic
 * insert/update batch base, and builds download columns for the same records.
 * validateCreateOrUpdate runs the base checks and normalises empty cells. It then runs parent,
 * scope, application and module checks in that order, each taking the previous result, and gathers
 * every failure into a single ValidationException. All checks read and rewrite the same
 * update-value map held by the base class, so later steps see values earlier steps resolved, such
 * as the scope, the country code and the state id. Download swaps the organizationDetail address
 * attributes for the matching primary-address attributes.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.DownloadException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.download.DownloadColumn;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.org.AppScope;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.org.OrganizationDetail;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrganizationBatchProcessor extends GenericInsertUpdateBatchProcessor {
    /**
     * Full attribute path names, used as keys into the base class's update-value map; each must
     * match the name a column definition produces, or the lookups below find nothing.
     */
    static final String s_parentKey = Organization.parent().code().getFullName();
    static final String s_scopeKey = Organization.organizationDetail().scope().getFullName();
    static final String s_orgAppsKey = Organization.organizationDetail().orgApps().getFullName();
    static final String s_assignedOrganizationApplicationsKey = Organization.organizationDetail().assignedOrganizationApplications()
            .getFullName();
    static final String s_modulesKey =Organization.organizationDetail().organizationModule().getFullName();
    static final String s_assignedModulesKey = Organization.organizationDetail().assignedOrganizationModules()
    		.getFullName();
    /**
     * Country and state keys join the organizationDetail path with the country code or state short
     * name, as uploaded; s_stateIdKey is the key the resolved state id is written under once the
     * short-name entry is removed.
     */
    static final String s_countryKey = Organization.organizationDetail().append(OrganizationDetail.country().countryCode())
            .getFullName();
    static final String s_stateKey = Organization.organizationDetail().append(OrganizationDetail.state().shortName())
            .getFullName();
    static final String s_stateIdKey = Organization.organizationDetail().append(OrganizationDetail.state().id())
            .getFullName();
    static final String s_orgCodeKey = Organization.CODE.getFullName();
    static final String s_addressTypeKey = Organization.organizationDetail()
            .addressType().getFullName();
    static final String s_poboxNumberKey = Organization.organizationDetail().poBoxNumber().getFullName();
    static final String s_poboxCityKey = Organization.organizationDetail().poCity().getFullName();
    static final String s_poboxZipKey = Organization.organizationDetail().poZip().getFullName();
    
    /**
     * Keyed by the plain attribute name found in a column definition; only download reads it, so
     * uploaded columns keep their organizationDetail names.
     */
    static final Map<String, Attribute> s_addressRemap = new HashMap<String, Attribute>();
    
    static {
    	s_addressRemap.put("organizationDetail.addressType", Organization.primaryAddress().type());
    	s_addressRemap.put("organizationDetail.addressLine1", Organization.primaryAddress().street1());
    	s_addressRemap.put("organizationDetail.addressLine2", Organization.primaryAddress().street2());
    	s_addressRemap.put("organizationDetail.city", Organization.primaryAddress().city());
    	s_addressRemap.put("organizationDetail.state.shortName", Organization.primaryAddress().state());
    	s_addressRemap.put("organizationDetail.zip", Organization.primaryAddress().postalCode());
    	s_addressRemap.put("organizationDetail.country.countryCode", Organization.primaryAddress().country().countryCode());
    }

    public Message getName() {
        return MessageVSM.ORGANIZATION_BATCH_PROCESSOR;
    }

    public BusinessObjectDefinition getBusinessObjectDefinition() {
        return Organization.DEFINITION;
    }

    /**
     * Uses the attribute's own translated form label as the column header.
     */
    private void addColumn(List<BatchUploadColumnDefinition> columns, Attribute attribute) {
        addColumn(columns, attribute.getFormLabel().getTranslatedText(), attribute);
    }
    
    /**
     * Code and name headers get a "* " prefix; the code column alone is given the "lookup" usage,
     * so it is the key findObject matches on during update.
     */
    public List<BatchUploadColumnDefinition> getDefaultColumns() {
        List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
        addColumn(columns, "* ".concat(Organization.CODE.getFormLabel().getTranslatedText()), Organization.CODE, "lookup");
        addColumn(columns, "* ".concat(Organization.NAME.getFormLabel().getTranslatedText()), Organization.NAME);
        addColumn(columns, Organization.DESCRIPTION);
        addColumn(columns, Organization.parent().getFormLabel().getTranslatedText(), Organization.parent().code());
        addColumn(columns, Organization.organizationDetail().additionalCode());
        addColumn(columns, Organization.organizationDetail().email());
        addColumn(columns, Organization.organizationDetail().homePage());
        addColumn(columns, Organization.organizationDetail().scope());
        addColumn(columns, Organization.organizationDetail().assignedOrganizationApplications());
        addColumn(columns, Organization.organizationDetail().phone());
        addColumn(columns, Organization.organizationDetail().fax());
        addColumn(columns, Organization.organizationDetail().addressType());
        addColumn(columns, Organization.organizationDetail().addressLine1());
        addColumn(columns, Organization.organizationDetail().addressLine2());
        addColumn(columns, Organization.organizationDetail().city());
        // State and country are appended paths, so generic translated labels are used instead of
        // the nested attribute's label.
        addColumn(columns, Message.STATE.getTranslatedText(),
                Organization.organizationDetail().append(OrganizationDetail.state().shortName()));
        addColumn(columns, Organization.organizationDetail().zip());
        addColumn(columns, Message.COUNTRY.getTranslatedText(),
                Organization.organizationDetail().append(OrganizationDetail.country().countryCode()));
        addColumn(columns, MessageVSM.SOURCING_MODULES_BATCH.getTranslatedText(),Organization.organizationDetail().assignedOrganizationModules());
        return columns;
    }

    /**
     * ANDs one equality per lookup attribute, taking each value from lookupMap under the
     * attribute's full name, and returns a match only when exactly one organization qualifies;
     * zero or several matches give null.
     */
    protected Organization findObject(Map<String, Object> lookupMap) {
        Organization org = null;
        Expression exp = null;
        for (Attribute attribute : getLookupAttributes()) {
            Expression subExp = attribute.isEqualTo(lookupMap.get(attribute.getFullName()));
            if (exp == null) {
                exp = subExp;
            } else {
                exp = exp.and(subExp);
            }
        }
        ObjectList<Organization> orgs = Organization.select().where(exp).execute();
        if (orgs.size() == 1) {
            org = orgs.get(0);
        }
        return org;
    }

    /*
     * Returns whether this column should be removed from
     * the updated values.  If it is not removed,
     * then it will be set to null.
     */
    protected boolean removeEmptyColumn(boolean isUpdate, String key) {
        // On update an empty cell is dropped, so the stored value is left as is; on create it is
        // kept as an explicit null. Subclasses can decide per key.
        return isUpdate;
    }
    
    /**
     * Remove/Set all nulls as instructed
     * @param isUpdate
     */
    private void handleEmptyColumns(boolean isUpdate) {
        // Works on the live map from the base class, so changes here are what later validation and
        // saving see. A value that is whitespace once trimmed counts as empty.
        Map<String, Object> valueMap = getUpdateValuesByAttributeName();
        List<String> keysToRemove = new ArrayList<String>();
        for (String key : valueMap.keySet()) {
            Object value = valueMap.get(key);
            String trimValue = (value == null) ? null : String.valueOf(value).trim();
            if (StringUtil.isEmptyString(trimValue)) {
                if (removeEmptyColumn(isUpdate, key)) {
                    keysToRemove.add(key);
                } else {
                    // Replacing the value of an existing key does not change the map's structure,
                    // so doing it while iterating is allowed; removals are collected and done
                    // after the loop to avoid a ConcurrentModificationException.
                    valueMap.put(key, null);                    
                }
            }
        }
        for (String keyToRemove : keysToRemove) {
            valueMap.remove(keyToRemove);
        }    
    }
    
    @Override
    protected void processCollectionAttributes(HashMap<String, BatchUploadColumnDefinition> collectionAttributes,
    		Persistent uploadedObject) throws UploadRowErrorException {
    	// Collection columns are handled during validateCreateOrUpdate.
    }
    
    @Override
    protected void validateCreateOrUpdate(int isCreateOrUpdate) throws RMException {
        // A value of 1 means update; any other value is treated as create.
        super.validateCreateOrUpdate(isCreateOrUpdate);
        boolean isUpdate = isCreateOrUpdate == 1;
        // First remove nulls.
        handleEmptyColumns(isUpdate);
        HashMap<String, Object> lookupMap = getLookupValuesByAttributeName();
        HashMap<String, Object> updateMap = getUpdateValuesByAttributeName();
        List<Message> errors = new ArrayList<Message>();
        Organization org = null;
        if (isUpdate) {
            // If no single match is found, org stays null and every validator below treats the row
            // as a create.
            org = findObject(lookupMap);
        }
        Organization parent = null;
        // Each validator has its own try so that all failures are reported together; a failed one
        // leaves its result null, and the later ones run with that null, e.g. an unknown parent
        // makes a new row's scope default to Public.
        try {
            parent = validateParent(org,updateMap);
        } catch (ValidationException ve) {
            errors.addAll(ve.getReasons());
        }
        String scope = null;
        try {
            scope = validateScope(org, parent,updateMap);
        } catch (ValidationException ve) {
            errors.addAll(ve.getReasons());
        }
        List<String> orgApps = null;
        try {
            orgApps = validateOrgApplications(org, parent, scope, updateMap);
        } catch (ValidationException ve) {
            errors.addAll(ve.getReasons());
        }
        try {
            // Passing true means an empty modules value leaves the stored modules unchanged rather
            // than clearing them.
            validateOrgModules(org, parent, scope,orgApps, true);
        } catch (ValidationException ve) {
            errors.addAll(ve.getReasons());
        }
        try {
            // Check for length requirements.
            validateSize(s_orgCodeKey, updateMap);
        } catch (ValidationException ve) {
            errors.addAll(ve.getReasons());
        }
        Object countryValue = updateMap.get(s_countryKey);
        String countryString = (countryValue == null) ? null : String.valueOf(countryValue);
        Object stateValue = updateMap.get(s_stateKey);
        String stateString = (stateValue == null) ? null : String.valueOf(stateValue);
        Country country = null;
        Country oldCountry = null;
        if (isUpdate && org != null) {
            oldCountry = org.getOrganizationDetail().getCountry();
        }
        // The key is absent when there is no country column, or the cell was empty on update and
        // removed by handleEmptyColumns; the existing country is then used for the state lookup
        // below.
        if (!updateMap.containsKey(s_countryKey)) {
            // There is no country column.
            // Assume the existing country.
            country = oldCountry;
        } else {
            try {
                // The map entry is rewritten with the resolved country's own code; if resolving
                // throws, the old country is kept for the state lookup and the reason is recorded.
                country = Country.getCountry(countryString);
                if (country != null) {
                    updateMap.put(s_countryKey, country.getCountryCode());
                } else {
                    updateMap.put(s_countryKey, null);
                }
            } catch (RMException re) {
                country = oldCountry;
                errors.add(re.getReason());
            }
        }
        if (updateMap.containsKey(s_stateKey)) {
            // There is a state column.
            updateMap.remove(s_stateKey);
            // A non-empty state cannot be resolved without a country, e.g. state "ON" on a row
            // with no country and no existing country gives STATE_REQUIRES_COUNTRY.
            if (country == null && !StringUtil.isEmptyString(stateString)) {
                // We can't lookup the state without country.
                errors.add(MessageVSM.STATE_REQUIRES_COUNTRY.args(stateString));
            } else {
                try {
                    State state = State.getState(country, stateString);
                    if (state != null) {
                        updateMap.put(s_stateIdKey, String.valueOf(state.getId()));
                    } else {
                        updateMap.put(s_stateIdKey, null);
                    }
                } catch (RMException re) {
                    errors.add(re.getReason());
                }
            }
        }
        // A missing or empty address type falls back to the existing primary address's type, or to
        // "legal" for a new organization or one without a primary address.
        String addressType = (String)updateMap.get(s_addressTypeKey);
        if (StringUtil.isEmptyString(addressType)) {
        	// if addressType isn't specified assume either the primary address type, if that exists, or 'legal'
        	if (org != null && org.getPrimaryAddress() != null) {
        		addressType = org.getPrimaryAddress().getType();
        		updateMap.put(s_addressTypeKey,addressType);
        	} else {
        		addressType = "legal";
        		updateMap.put(s_addressTypeKey,addressType);
        	}
        }
        int poboxCount = 0;
        // The count is taken only when a PO box number, city or zip is being set on an existing
        // organization; it counts non-primary addresses whose type is "pobox" in any letter case.
        if (updateMap.get(s_poboxNumberKey) != null || updateMap.get(s_poboxCityKey) != null || updateMap.get(s_poboxZipKey) != null) {
	        if (org != null) {
	        	Set<OrganizationAddress> addresses = org.getAddresses();
	        	for(OrganizationAddress address: addresses) {
	        		if (!address.isPrimary() && address.getType().equalsIgnoreCase("pobox")) {
	        			poboxCount++;
	        		}
	        	}
	        }
        }
        // One such address is accepted; with two, say, the count is 2 and the row is rejected,
        // since the PO box values would not map to a single address.
        if (poboxCount > 1) {
        	errors.add(MessageVSM.ORGANIZATION_HAS_MORE_THAN_ONE_POBOX);
        }
        if (!errors.isEmpty()) {
            // All messages from the steps above go out together in one exception.
            throw new ValidationException(errors);
        }
    }

    /**
     * Returns the organization to be used as parent, or null for top level; on update it also
     * enforces where the organization may be moved.
     */
    private Organization validateParent(Organization org, HashMap<String, Object> updateMap) throws ValidationException {
        boolean isUpdate = org != null;
        Object parentCodeValue = updateMap.get(s_parentKey);
        String parentCode = (parentCodeValue == null) ? null : String.valueOf(parentCodeValue);
        Organization parentOrg = null;
        // The parent code must name exactly one organization; none or several is an error. This
        // check runs on create as well as update.
        if (!StringUtil.isEmptyString(parentCode)) {
            ObjectList<Organization> orgs = Organization.select().where(Organization.CODE.isEqualTo(parentCode)).execute();
            if (orgs.isEmpty()) {
                throw new ValidationException(Message.NO_RELATED_OBJECTS_FOUND.args(
                        Organization.DEFINITION.getName(), parentCode));
            } else if (orgs.size() > 1) {
                throw new ValidationException(Message.MORE_THAN_ONE_OBJECTS_FOUND.args(
                        Organization.DEFINITION.getName(), parentCode));
            } else {
                parentOrg = orgs.get(0);
            }
        }
        // Without a parent key parentCode is null, so no lookup happened above, and the current
        // parent is returned unchanged.
        if (isUpdate && !updateMap.containsKey(s_parentKey)) {
            // No parent given on update; keep the current parent.
            return org.getParent();
        }
        if (isUpdate) {
            // First look at the current parent hierarchy to determine
            // the required top level/parent listing.
            Expression reParentExpression = null;
            boolean nullAllowed = true;
            // A non-private, non-top-level organization may move only within its current top-level
            // organization and may not become top level; a private or top-level one may move under
            // any Private-scoped organization or to no parent.
            if (!org.isPrivate() && !org.isTopLevelOrg()) {
                // Can only re-parent to the given top level org.
                reParentExpression = Organization.topLevelOrg().id().isEqualTo(org.getTopLevelOrg().getId());
                nullAllowed = false;
            } else {
                reParentExpression = Organization.organizationDetail().scope().isEqualTo(AppScope.Private.name());
            }
            if (parentOrg == null) {
                if (!nullAllowed) {
                    // Cannot re-parent to null (top level).
                    throw new ValidationException(MessageVSM.ORGANIZATIONS_CANNOT_BE_MOVED_OUTSIDE_OF_THEIR_EXISTING_HIERARCHY);
                } else {
                    // Change parent to null is ok.
                    return null;
                }
            } else {
                // parentOrg != null.
                // We have a parent org.
                // It must be one of the allowed orgs already.
                List<Long> descendantIds = org.getOrgAndDescendentOrgIds();
                // The allowed set adds row-level security to the re-parent rule and excludes the
                // organization and its descendants, so for example moving A under its own child B
                // fails because B's id is in descendantIds.
                ObjectQuery<Organization> rls = Organization.DEFINITION.getRowLevelSecurity();
                Expression where = rls.getWhere();
                Expression expr = where == null ? reParentExpression : where.and(reParentExpression);

                AttributeList<Long> allowedParentIds = Organization.select(Organization.ID)
                .where(expr.and(Organization.ID.isNotContainedIn(descendantIds)))
                .execute();
                if (!allowedParentIds.contains(parentOrg.getId())) {
                    throw new ValidationException(MessageVSM.ORGANIZATIONS_CANNOT_BE_MOVED_OUTSIDE_OF_THEIR_EXISTING_HIERARCHY);
                }
            }
        }
        // On create the looked-up parent is returned without any hierarchy check.
        return parentOrg;
    }
    
    private String validateScope(Organization org, Organization parent, HashMap<String, Object> updateMap) throws ValidationException {
        boolean isUpdate = org != null;
        // The scope entry is taken out of the map here and the resolved value is put back at the
        // end, so after success the map always holds a scope.
        Object scopeValue = updateMap.remove(s_scopeKey);
        String scopeText = (scopeValue == null) ? null : String.valueOf(scopeValue);
        AppScope scopeObj = null;
        try {
            // Enum.valueOf needs an exact, case-sensitive constant name; a null name throws
            // NullPointerException, which is read as no scope given, while unmatched text such as
            // "public" is reported as invalid.
            scopeObj = AppScope.valueOf(scopeText);
        } catch (NullPointerException e) {
            // No scope given; a default is chosen below.
        } catch (IllegalArgumentException e) {
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(OrganizationDetail.SCOPE, scopeText));
        }
        String parentScope = (parent == null) ? null : parent.getOrganizationDetail().getScope();
        // A Public or Restricted parent fixes the child's scope; a Private parent or no parent
        // does not.
        boolean isParentPublicOrRestricted = parentScope != null && !AppScope.Private.name().equals(parentScope);
        String scope = null;
        // Defaults: an update keeps the stored scope, a new child under a Public or Restricted
        // parent takes the parent's scope, anything else gets Public, e.g. a new org under a
        // Private parent becomes Public.
        if (scopeObj == null) {
            if (isUpdate) {
                scope = org.getOrganizationDetail().getScope();
            } else if (isParentPublicOrRestricted) {
                scope = parentScope;
            } else {
                scope = AppScope.Public.name();
            }
        } else {
            scope = scopeObj.name();
            // An explicit scope on update must equal the stored one; giving the same value again
            // is accepted.
            if (isUpdate && !scope.equals(org.getOrganizationDetail().getScope())) {
                throw new ValidationException(MessageVSM.CANT_CHANGE_VALUE.args(OrganizationDetail.SCOPE));
            }
            if (isParentPublicOrRestricted) {
                // Scope must be the same as the parent.
                if (!parentScope.equals(scope)) {
                    throw new ValidationException(MessageVSM.VALUE_CONFLICTS_WITH_THAT_OF_PARENT.args(OrganizationDetail.SCOPE));
                }
            }
        }
        updateMap.put(s_scopeKey, scope);
        return scope;
    }

    private List<String> validateOrgApplications(Organization org, Organization parent, String scope,
            HashMap<String, Object> updateMap) throws ValidationException {
        boolean isUpdate = org != null;
        String parentScope = (parent == null) ? null : parent.getOrganizationDetail().getScope();
        boolean isParentPublicOrRestricted = parentScope != null && !AppScope.Private.name().equals(parentScope);
        // On both early returns the apps entry in the map is left as it was.
        if (isParentPublicOrRestricted) {
            // Parents always set this automatically for their children.
            return Organization.EMPTY_LIST;
        }
        if (!AppScope.Restricted.name().equals(scope)) {
            // Only restricted scope can specify the organization apps.
            return Organization.EMPTY_LIST;
        }
        List<Message> errors = new ArrayList<Message>();
        // Display names are built in the same order as ORGANIZATION_APP_NAMES, so index i in one
        // list matches index i in the other.
        List<String> appDisplayNames = new ArrayList<String>();
        for (String appCode : SuiteApplicationDefinition.ORGANIZATION_APP_NAMES) {
            appDisplayNames.add(SuiteApplicationDefinition.getDisplayNameBasedOnCode(appCode));
        }
        String columnUsage = "update";
        String appsValue = null;
        // A direct orgApps value is removed from the map and used with "update" usage; otherwise
        // the cell of the assigned-applications collection column is read with that column's
        // usage.
        if (updateMap.containsKey(s_orgAppsKey)) {
            appsValue = (String)updateMap.remove(s_orgAppsKey);
        } else {
            BatchUploadColumnDefinition columnDef = getCollectionColumnDefinition(s_assignedOrganizationApplicationsKey);
            if (columnDef != null) {
                appsValue = (String)getValuesByIndexOrLabel().get(columnDef.getColumnLabel());
                columnUsage = columnDef.getColumnUsage();
            }
        }
        // An empty "replace" is handled like "ignore", so an empty cell never wipes the
        // applications; the null value then becomes an empty string.
        if ("ignore".equals(columnUsage) || 
            "replace".equals(columnUsage) && StringUtil.isEmptyString(appsValue)) {
            appsValue = null;
            columnUsage = "ignore";
        }
        if (appsValue == null) {
            // Null values are treated as empty values.
            appsValue = "";
        }
        List<String> goodApps = new ArrayList<String>();
        List<String> apps = Organization.convertStringToList(String.valueOf(appsValue));
        SuiteApplicationsProperty sap = SuiteApplicationsProperty.getInstance();
        // Each token is matched ignoring case, first against app codes and then against display
        // names; an unknown token is an error, while a known app that is not installed is skipped
        // without an error.
        for (String app : apps) {
            app = app.trim();
            String refApp = null;
            for (String appCode : SuiteApplicationDefinition.ORGANIZATION_APP_NAMES) {
                if (appCode.equalsIgnoreCase(app)) {
                    refApp = appCode;
                    break;
                }
            }
            if (refApp == null) {
                // Fall back to matching by display name.
                for (int i = SuiteApplicationDefinition.ORGANIZATION_APP_NAMES.size(); i --> 0;) {
                    if (appDisplayNames.get(i).equalsIgnoreCase(app)) {
                        refApp = SuiteApplicationDefinition.ORGANIZATION_APP_NAMES.get(i);
                        break;
                    }
                }
            }
            if (refApp == null) {
                errors.add(Message.INVALID_OBJECT_VALUE.args(OrganizationDetail.ORG_APPS, app));
            } else if (sap.isAppInstalled(refApp)) {
                goodApps.add(refApp);
            }
        }
        // The insertion-ordered set keeps first-seen order and drops duplicates. On update it is
        // seeded with the stored apps only for remove, add and ignore; for update and replace it
        // starts empty, so the uploaded list replaces the old one.
        Set<String> appSet = new LinkedHashSet<String>();
        if (isUpdate) {
            // For update, if the remove, add or ignore column usages are specified,
            // we need the existing collection elements.
            if ("remove".equals(columnUsage)
                    || "add".equals(columnUsage)
                    || "ignore".equals(columnUsage)) {
                String existingOrganizationApplications = org.getOrganizationDetail().getOrgApps();
                if (!StringUtil.isEmptyString(existingOrganizationApplications)) {
                    for (String app : StringUtil.trimElements(StringUtil.getListFromCsvEscapedString(existingOrganizationApplications))) {
                        appSet.add(app);
                    }
                }
            }
        }
        for (String app : goodApps) {
            if ("remove".equals(columnUsage)) {
                appSet.remove(app);
            } else {
                // All other usages just add new app to the set.
                if (!appSet.contains(app)) {
                    appSet.add(app);
                }
            }
        }
        // Any app in the top-level organization's current list that is missing from the final set
        // adds CANT_DISABLE_APPS; e.g. current A,B with replace "A" fails because B would be
        // dropped. Apps not in that list are collected for syncing.
        List<String> appsToAdd = new ArrayList<String>();
        if (isUpdate) {
            List<String> oldOrgApps = org.getTopLevelOrgApps();
            for (String app : oldOrgApps) {
                if (!appSet.contains(app)) {
                    // This app has been deleted.
                    errors.add(MessageVSM.CANT_DISABLE_APPS);
                }
            }
            for (String app : appSet) {
                if (!oldOrgApps.contains(app)) {
                    // app is new, add it to the org.
                    appsToAdd.add(app);
                }
            }
        }

        if (errors.size() > 0) {
            throw new ValidationException(errors);
        }
        List<String> newValues = new ArrayList<String>(appSet);
        // The sync list is set on the organization only after all checks have passed.
        if (isUpdate && appsToAdd.size() > 0) {
            org.setRecursiveSyncApps(appsToAdd);
        }
        // The map is written only when the usage is not ignore and the result is non-empty; the
        // list is returned either way, because validateOrgModules uses it to check for "ESP".
        if (!"ignore".equals(columnUsage) && newValues.size() > 0) {
            updateMap.put(s_orgAppsKey, StringUtil.getCsvEscapedStringFromList(newValues));
        }
        return newValues;
    }

    /**
     * Validate and prepare modules to save
     *
     * @param organization the organization
     * @param parent
     * @param scope
     * @param orgApps
     * @param ignoreEmptyModulesValue
     * @throws ValidationException
     */
	protected void validateOrgModules(Organization organization,Organization parent, String scope,List<String> orgApps,boolean ignoreEmptyModulesValue) throws ValidationException {
		// Picks its source as validateOrgApplications does: a direct value is removed from the map
		// and used with "update", otherwise the collection column's cell and usage are used.
		String columnUsage = "update";
		String modulesString=null;
		
		if(getUpdateValuesByAttributeName().containsKey(s_modulesKey)){
			// Modules given directly as an updated value
			modulesString =(String)getUpdateValuesByAttributeName().remove(s_modulesKey);
		}else{
			// Modules given in a collection column, find out column usage definition
			BatchUploadColumnDefinition columnDef = getCollectionColumnDefinition(s_assignedModulesKey);
			if (columnDef != null) {
				modulesString = (String)getValuesByIndexOrLabel().get(columnDef.getColumnLabel());
				columnUsage = columnDef.getColumnUsage();
				// ignore the case where there are no values, nothing to update
				if ("ignore".equals(columnUsage) || 
				    "replace".equals(columnUsage) && StringUtil.isEmptyString(modulesString)) {
				    // "ignore", or "replace" with an empty cell, forces the early return below, so
				    // such a row never changes the modules.
				    modulesString = "";
				    ignoreEmptyModulesValue = true;
				}
			}
		}
		List<String> modules = StringUtil.trimElements(StringUtil.getListFromCsvEscapedString(modulesString));
		// Returns before anything is written to the map, so the stored modules remain.
		if (modules.isEmpty() && ignoreEmptyModulesValue) {
        	return;
        }
		// Skip when the parent sets the scope or the scope is private
        String parentScope = (parent == null) ? null : parent.getOrganizationDetail().getScope();
        boolean isParentPublicOrRestricted = parentScope != null && !AppScope.Private.name().equals(parentScope);
        // On these returns a direct modules value has already been removed from the map above, so
        // nothing is saved for modules.
        if (isParentPublicOrRestricted) return;
        if (AppScope.Private.name().equals(scope)) return;
        //If scope restricted, modules apply only when ESP is enabled
        if (AppScope.Restricted.name().equals(scope) && (orgApps==null || !orgApps.contains("ESP"))) return;

		List<Message> errors = new ArrayList<Message>();
		// Converts the names to enum values and reports unknown ones through the errors list,
		// which raises them as one exception.
		Set<SourcingVisibilityModuleEnum> goodModules = SourcingVisibilityModuleEnum.getGoodModulesForBatchUpload(modules, errors);
		if (errors.size() > 0) {
            throw new ValidationException(errors);
        }
		Set<SourcingVisibilityModuleEnum> moduleSet = new LinkedHashSet<SourcingVisibilityModuleEnum>();
		// Stored modules are seeded only for "remove" and "add" on an existing organization; each
		// stored name is matched to an enum constant ignoring case, and names matching none are
		// skipped.
		if (organization != null) {
		    if ("remove".equals(columnUsage)
				|| "add".equals(columnUsage)) {
			String existingOrganizationModules = organization.getOrganizationDetail().getOrganizationModule();
			if(!StringUtil.isEmptyString(existingOrganizationModules)) {
			    for (String module : StringUtil.trimElements(StringUtil.getListFromCsvEscapedString(existingOrganizationModules))) {
				    for (SourcingVisibilityModuleEnum visEnum : SourcingVisibilityModuleEnum.values()) {
				    	if(module.equalsIgnoreCase(visEnum.name())){
				    		moduleSet.add(visEnum);
				    		break;
				    	}
				    }
			    }
			}
		}
		}
		//Build a string value for different updating options
		getUpdateValuesByAttributeName().put(s_modulesKey, SourcingVisibilityModuleEnum.buildModulaStringForBatch(columnUsage, goodModules, moduleSet));
	}
	
	/**
	 * Only answers for the application and module collection keys, returning the first collection
	 * column whose attribute name starts with the key, or null when none does.
	 */
	private BatchUploadColumnDefinition getCollectionColumnDefinition(String valueKey) {
	    if (ObjectUtil.equalsIgnoreCase(valueKey, s_assignedOrganizationApplicationsKey) || ObjectUtil.equalsIgnoreCase(valueKey, s_assignedModulesKey)) {
	        for (String columnKey : getCollectionAttributes().keySet()) {
	            BatchUploadColumnDefinition columnDefinition = getCollectionAttributes().get(columnKey);
	            String attributeName = columnDefinition.getAttributeName();
	            if (attributeName.startsWith(valueKey)) {
	                return columnDefinition;
	            }
	        }
	    }
	    return null;
	}

    /**
     * Compares the text length with the size the metadata declares for the attribute, e.g. a
     * 60-character code against a size of 50 gives an error naming 60 and 50. A missing or null
     * value passes.
     */
    private void validateSize(String key, HashMap<String, Object> updateMap) throws ValidationException {
        Object valueObj = updateMap.get(key);
        String valueStr = valueObj == null ? null : String.valueOf(valueObj);
        if (valueStr != null) {
            int maxSize = Organization.DEFINITION.getAttribute(key).getSize();
            int actualSize = valueStr.length();
            if (actualSize > maxSize) {
                throw new ValidationException(MessageVSM.VALUE_TOO_LARGE_OBJECT.args(key,
                        actualSize, maxSize));
            }
        }
    }

    public DownloadData download(BatchUploadDefinition batchDefn, BaseTable table) throws DownloadException {
        // The business object type is resolved from the definition's class name, not from
        // getBusinessObjectDefinition.
        BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition) MetadataManager.getInstance().getType(batchDefn.getObjectClassName());

        // Create the download columns
        List<BatchUploadColumnDefinition> columnDefns = new ArrayList<BatchUploadColumnDefinition>(batchDefn.getColumnDefinitions());
        // Sorting uses the column definitions' natural ordering, which sets the column order of
        // the download.
        Collections.sort(columnDefns);
        List<DownloadColumn> columns = new ArrayList<DownloadColumn>();
        for (BatchUploadColumnDefinition colDefn : columnDefns) {
            String attributeName = colDefn.getAttributeName();
            Attribute attribute = null;
            Format format = Format.NONE;
            if (attributeName != null) {
                attribute = bod.getAttribute(attributeName);
                // The format comes from the attribute named in the definition, before the address
                // remap below replaces the attribute that is read.
                format = getDownloadAttributeFormat(attribute);
                // Remap compatible address fields to common locations
                Attribute remappedAttribute = s_addressRemap.get(attributeName);
                if (remappedAttribute != null) {
                	attribute = remappedAttribute;
                }
            }
            // The reference flag is true for every download reference except "display"; the
            // currency flag comes from the definition.
            columns.add(new DownloadColumn(colDefn.getColumnLabel(), format, attribute, !ObjectUtil.equals("display", batchDefn.getDownloadReference()), batchDefn.isDownloadCurrency().booleanValue()));
        }
        return table.getDownloadData(columns);
    }

    /**
     *
     * Returns true if the attribute should be ignored/skipped.
     */
    @Override
    protected boolean ignoreColumnDefinitionForIndexValidaiton(BatchUploadColumnDefinition batchUploadColumnDefinition) {
        // Application and module collection columns are left out of index validation, because
        // validateOrgApplications and validateOrgModules read those cells themselves through
        // getCollectionColumnDefinition.
        String attributeName = batchUploadColumnDefinition.getAttributeName();
        if(attributeName!=null && (attributeName.startsWith(
                Organization.organizationDetail().assignedOrganizationApplications().getFullName())
                || attributeName.startsWith(
                        Organization.organizationDetail().assignedOrganizationModules().getFullName()))){
            // Application and module collection columns are skipped
            return true;
        }
        return super.ignoreColumnDefinitionForIndexValidaiton(batchUploadColumnDefinition);
    }
}
