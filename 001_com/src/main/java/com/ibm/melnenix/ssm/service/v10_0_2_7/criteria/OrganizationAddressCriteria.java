/*
 * Builds criteria for the addresses that belong to an organization, on top of AddressCriteria. One
 * constructor takes a caller's address Criteria and adds an organization filter. The other works
 * from an AddressKey and, when there is no internal id, adds the external id and organization
 * filters.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.TypedWhere;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesBusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AddressKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.OrganizationAddress;

import java.util.ArrayList;

public class OrganizationAddressCriteria extends AddressCriteria {
	
	public OrganizationAddressCriteria(OrganizationKey organization, Criteria addressCriteria) {
		super(OrganizationAddress.DEFINITION);
		// The caller's Criteria object becomes this object's criteria, so the organization where
		// clause added next also appears in the caller's object.
		setCriteria(addressCriteria);
		addOrganizationWhere(organization, addressCriteria);		
	}

	private void addOrganizationWhere(OrganizationKey organization, Criteria criteria) {
		// A null organization adds no where clause.
		if(organization != null) {
			// A caller-supplied Criteria may have no where list, so an empty one is created before
			// adding to it.
			if (criteria.getWheres() == null) {
				criteria.setWheres(new ArrayList<TypedWhere>());
			}
			criteria.getWheres().add(new WhereMatchesBusinessObjectKey(OrganizationAddress.ORGANIZATION.getFullName(), organization));
		}
	}
	
	public OrganizationAddressCriteria(OrganizationKey organization, AddressKey address) throws RMException {
		super(address, OrganizationAddress.DEFINITION);
		// With an internal id, neither the external id nor the organization is added as a where
		// clause; an external id is added only when it is not null.
		if (address.getInternalId() == null) {
			if (address.getExternalId() != null) {
				getCriteria().getWheres().add(new WhereMatchesString(OrganizationAddress.EXTERNAL_ID.getFullName(), address.getExternalId()));
			}
			addOrganizationWhere(organization, getCriteria());
		}
	}

}
