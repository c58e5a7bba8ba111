/*
 * Builds search criteria for Organization objects by code or from a supplied Criteria, and
 * translates REST field names into attribute paths through a static map built on first lookup.
 * Most mapped fields live on the organization detail, so a flat name like "city" resolves to a
 * nested path. Names not in the map are used unchanged.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.criteria;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.OrganizationKey;
import com.jalvolio.model.org.Organization;

import java.util.HashMap;
import java.util.Map;

public class OrganizationCriteria
    extends BusinessObjectCriteria
{
static private Map<String,String> s_nameMap;

/**
 * Constructs an OrganizationCriteria for object location.
 */
private OrganizationCriteria()
{
   // Excludes logically deleted organizations. The base constructor leaves an empty where list
   // ready for the code condition.
   super(false,Organization.DEFINITION);
}

/**
 * Constructs an OrganizationCriteria from a Criteria for object location.
 */

public OrganizationCriteria(Criteria criteria)
{
  this();

  setCriteria(criteria);
}


/**
 * Creates an OrganizationCriteria for retrieving the specified Organization.
 */

public OrganizationCriteria(OrganizationKey organization)
{
   this();
   // Only the code is matched, and the condition is added even when the code is null.
   getCriteria().getWheres().add(new WhereMatchesString(Organization.CODE.getFullName(),organization.getCode()));
}


protected String getAttributeName(String pojoName)
{
   initialize();
   return (s_nameMap.containsKey(pojoName)) ? s_nameMap.get(pojoName) : pojoName;
}

static private void initialize()
{
   if(s_nameMap == null)
   {
      s_nameMap = new HashMap<String,String>();
      
      // Each value here is the full name of an attribute reached through organizationDetail, for
      // example the additionalCode attribute for "additionalCode".
      s_nameMap.put("additionalCode",Organization.organizationDetail().additionalCode().getFullName());
      s_nameMap.put("email",Organization.organizationDetail().email().getFullName());
      s_nameMap.put("homePage",Organization.organizationDetail().homePage().getFullName());
      s_nameMap.put("phone",Organization.organizationDetail().phone().getFullName());
      s_nameMap.put("fax",Organization.organizationDetail().fax().getFullName());
      s_nameMap.put("addressLine1",Organization.organizationDetail().addressLine1().getFullName());
      s_nameMap.put("addressLine2",Organization.organizationDetail().addressLine2().getFullName());
      s_nameMap.put("city",Organization.organizationDetail().city().getFullName());
      // State and country go one level deeper: "stateShortName" resolves to the shortName of the
      // detail's state, and "countryCode" to the countryCode of its country.
      s_nameMap.put("stateShortName",Organization.organizationDetail().state().shortName().getFullName());
      s_nameMap.put("countryCode",Organization.organizationDetail().country().countryCode().getFullName());
      s_nameMap.put("poBoxNumber",Organization.organizationDetail().poBoxNumber().getFullName());
      s_nameMap.put("poCity",Organization.organizationDetail().poCity().getFullName());
      s_nameMap.put("poZip",Organization.organizationDetail().poZip().getFullName());
      s_nameMap.put("zip",Organization.organizationDetail().zip().getFullName());

      s_nameMap.put("organizationModule",Organization.organizationDetail().organizationModule().getFullName());
      // internalId is the only entry taken from Organization itself rather than from its detail.
      s_nameMap.put("internalId",Organization.ID.getFullName());
   }
}

}
