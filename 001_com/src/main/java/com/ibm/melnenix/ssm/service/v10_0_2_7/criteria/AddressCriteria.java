/*
 * Turns an address key into WHERE clauses for an address lookup, leaving the business object
 * definition to the subclass constructors. An internal ID alone decides the match; without one,
 * the data source application ID, external ID and custom attributes are combined as filters.
 * getAttributeName translates key property names into model attribute paths through a map shared
 * by all instances.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AddressKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.or.Persistent;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches an Address from the web service or the database
 */
public abstract class AddressCriteria extends BusinessObjectCriteria {
	
	static Map<String, String>	s_nameMap	= null;
	
	protected AddressCriteria(BusinessObjectDefinition<? extends Persistent> bod) {
		super(bod);
	}
	
	/**
	 * @param address The address to find
	 * @param bod The definition for the address
	 * @throws RMException on error
	 */
	protected AddressCriteria(AddressKey address, BusinessObjectDefinition<? extends Persistent> bod) 
	throws RMException {
		this(bod);
		
		// When an internal ID is present it is the only filter, so other fields on the key are
		// ignored.
		if (address.getInternalId() != null) {
			getCriteria().getWheres().add(new WhereMatchesNumber(Address.ID.getFullName(), address.getInternalId()));
		} else {
			if (address.getDataSourceAppId() != null) {
				getCriteria().getWheres().add(new WhereMatchesString(Address.DATA_SOURCE_APP_ID.getFullName(), address.getDataSourceAppId()));
			}
			if (address.getExternalId() != null) {
				getCriteria().getWheres().add(new WhereMatchesString(OrganizationAddress.EXTERNAL_ID.getFullName(), address.getExternalId()));
			}
			
			// Custom attribute filters are added only on this path, after the two fixed fields.
			addCustomAttributeWheres(address);
		}
	}
	
	@Override
	protected String getAttributeName(String pojoName) {
		// The map is built on first use and then reused by every later call.
		if (s_nameMap == null) {
			s_nameMap = new HashMap<String, String>();
			s_nameMap.put("internalId", OrganizationAddress.ID.getFullName()); // NO l18n
		}
		
		// Names without an entry pass through unchanged, so "internalId" becomes the address ID
		// path while any other name is used as given.
		return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
	}
}
