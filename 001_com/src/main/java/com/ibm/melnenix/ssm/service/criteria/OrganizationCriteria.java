/*
 * Builds query criteria for organizations from a caller's criteria or an organization key, and
 * maps web-service field names onto organization attributes. Most of an organization's details are
 * on its organizationDetail relation, so both the key wheres and the name map point there. The key
 * constructor also lets the caller choose whether logically deleted organizations are found.
 */
package com.ibm.melnenix.ssm.service.criteria;

import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10.type.key.OrganizationKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.org.Organization;
import com.jalvolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Query criteria over organizations, built from a caller's criteria object or from an organization
 * key.
 */
public class OrganizationCriteria extends BusinessObjectCriteria {

    /**
     * Shared by all instances and null until the first getAttributeName call fills it.
     */
    private static Map<String, String> s_nameMap = null;

    @SuppressWarnings("unused")
    private OrganizationCriteria() {
        // Private, so every instance goes through one of the public constructors.
        super(Organization.DEFINITION);
    }

    public OrganizationCriteria(Criteria criteria) {
        this();
        // Caller criteria keep the base default of excluding logically deleted organizations,
        // since only the key constructor changes that setting.
        setCriteria(criteria);
    }

    public OrganizationCriteria(OrganizationKey organization, boolean includeDeletedOrganizations) throws RMException {
        this();
        // The flag is passed straight through: true includes logically deleted organizations in
        // the lookup.
        setIncludeLogicalDeletes(includeDeletedOrganizations);

        // An internal id takes precedence; the remaining key fields are used only when it is null.
        if (organization.getInternalId() != null) {
            getCriteria().getWheres().add(new WhereMatchesNumber(Organization.ID.getFullName(), organization.getInternalId()));
        } else {
            // Each of code, uuid, additional code and external id is skipped when null or empty,
            // and every one that is set adds a separate match.
            if (!StringUtil.isEmptyString(organization.getCode())) {
                // For example, a key with code "C1", uuid "u1" and no internal id gives two
                // wheres, one on the code and one on the detail's uuId.
                getCriteria().getWheres().add(new WhereMatchesString(Organization.CODE.getFullName(), organization.getCode()));
            }
            if (!StringUtil.isEmptyString(organization.getUuid())) {
                // The key's uuid is matched on the detail's uuId attribute, the same path
                // getAttributeName gives for "uuid".
                getCriteria().getWheres().add(new WhereMatchesString(Organization.organizationDetail().uuId().getFullName(), organization.getUuid()));
            }
            if (!StringUtil.isEmptyString(organization.getAdditionalCode())) {
                getCriteria().getWheres().add(new WhereMatchesString(Organization.organizationDetail().additionalCode().getFullName(), organization.getAdditionalCode()));
            }
            // The external id is matched against the detail's ssoId attribute, the same mapping
            // getAttributeName applies to "externalId".
            if (!StringUtil.isEmptyString(organization.getExternalId())) {
                getCriteria().getWheres().add(new WhereMatchesString(Organization.organizationDetail().ssoId().getFullName(), organization.getExternalId()));
            }
        }
    }

    @Override
    protected String getAttributeName(String pojoName) {
        // Maps key and POJO names to their full attribute paths, mostly into organizationDetail;
        // filled once on first call, and unmapped names pass through unchanged.
        if (s_nameMap == null) {
            s_nameMap = new HashMap<String, String>();
            // Contact and profile fields are on the detail, so a caller's "email" resolves to the
            // detail's email path.
            s_nameMap.put("additionalCode", Organization.organizationDetail().additionalCode().getFullName());
            s_nameMap.put("email", Organization.organizationDetail().email().getFullName());
            s_nameMap.put("homePage", Organization.organizationDetail().homePage().getFullName());
            s_nameMap.put("phone", Organization.organizationDetail().phone().getFullName());
            s_nameMap.put("fax", Organization.organizationDetail().fax().getFullName());
            s_nameMap.put("organizationModule", Organization.organizationDetail().organizationModule().getFullName());

            // Of the identity fields, "internalId" goes to the organization's own ID, while "uuid"
            // and "externalId" go into the detail, matching the key constructor's wheres.
            s_nameMap.put("internalId", Organization.ID.getFullName());
            s_nameMap.put("uuid", Organization.organizationDetail().uuId().getFullName());
            s_nameMap.put("externalId", Organization.organizationDetail().ssoId().getFullName());
        }
        // A name such as "code" has no entry and is looked up on the organization as "code".
        return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
    }
}
