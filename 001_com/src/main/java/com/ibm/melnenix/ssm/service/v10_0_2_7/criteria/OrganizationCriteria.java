/*
 * Builds organization search criteria from either a caller-supplied Criteria or an
 * OrganizationKey. It also turns caller property names into organization attribute names. Both
 * public constructors first run the private one, which binds the criteria to the organization
 * definition. The key constructor then adds to the where list inherited from
 * BusinessObjectCriteria. getAttributeName looks names up in a class-wide map that is built on
 * first use.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.org.Organization;
import com.jalvolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class OrganizationCriteria extends BusinessObjectCriteria
{
	/**
	 * Shared by all instances. It stays null until the first getAttributeName call fills it, and
	 * is reused unchanged after that.
	 */
	private static Map<String, String> s_nameMap;

	@SuppressWarnings("unused")
	private OrganizationCriteria() {
		super(Organization.DEFINITION);
	}
	
	public OrganizationCriteria(Criteria criteria) {
		this();
		setCriteria(criteria);
	}
	
	/**
	 * An internal id, when present, is the only where added. Otherwise each non-empty code, uuid,
	 * additional code or external id adds one string where, followed by the key's custom attribute
	 * wheres.
	 */
	public OrganizationCriteria(OrganizationKey organization) throws RMException {
		this();
		if (organization.getInternalId() != null) {
			getCriteria().getWheres().add(new WhereMatchesNumber(Organization.ID.getFullName(), organization.getInternalId()));
		} else {
			// Empty-string checks let a key carry only some identifiers. A key with none of them
			// gets only its custom attribute wheres, if any.
			if (!StringUtil.isEmptyString(organization.getCode())) {
				getCriteria().getWheres().add(new WhereMatchesString(Organization.CODE.getFullName(), organization.getCode()));
			}
			if (!StringUtil.isEmptyString(organization.getUuid())) {
				getCriteria().getWheres().add(new WhereMatchesString(Organization.organizationDetail().uuId().getFullName(), organization.getUuid()));
			}
			if (!StringUtil.isEmptyString(organization.getAdditionalCode())) {
				getCriteria().getWheres().add(new WhereMatchesString(Organization.organizationDetail().additionalCode().getFullName(), organization.getAdditionalCode()));
			}
			if (!StringUtil.isEmptyString(organization.getExternalId())) {
				getCriteria().getWheres().add(new WhereMatchesString(Organization.organizationDetail().ssoId().getFullName(), organization.getExternalId()));
			}
			addCustomAttributeWheres(organization);
		}
	}

	@SuppressWarnings("nls")
	@Override
	protected String getAttributeName(String pojoName) {
		if (s_nameMap == null)
		{
			s_nameMap = new HashMap<String, String>();
			s_nameMap.put("additionalCode", Organization.organizationDetail().additionalCode().getFullName());
			s_nameMap.put("email", Organization.organizationDetail().email().getFullName());
			s_nameMap.put("homePage", Organization.organizationDetail().homePage().getFullName());
			s_nameMap.put("phone", Organization.organizationDetail().phone().getFullName());
			s_nameMap.put("fax", Organization.organizationDetail().fax().getFullName());
			s_nameMap.put("organizationModule", Organization.organizationDetail().organizationModule().getFullName());
			s_nameMap.put("internalId", Organization.ID.getFullName());
			s_nameMap.put("uuid", Organization.organizationDetail().uuId().getFullName());
			s_nameMap.put("externalId", Organization.organizationDetail().ssoId().getFullName());
		}
		// Names not in the map pass through unchanged. For example, "externalId" becomes the ssoId
		// full name, while "code" is returned as "code".
		return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
	}
}
