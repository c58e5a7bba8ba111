/*
 * Narrows address search criteria to one supplier's addresses, starting from either a
 * caller-supplied Criteria or an AddressKey.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesBusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AddressKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.SupplierKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Address;

import java.util.ArrayList;

public class SupplierAddressCriteria extends AddressCriteria {

	public SupplierAddressCriteria(SupplierKey supplier, Criteria addressCriteria) {
		super(Address.DEFINITION);
		setCriteria(addressCriteria);
		// The where list is created when absent so the supplier where can be added. The caller's
		// own Criteria object is changed by this.
		if (addressCriteria.getWheres() == null) {
			addressCriteria.setWheres(new ArrayList<>());
		}
		if (supplier != null) {
			addressCriteria.getWheres().add(new WhereMatchesBusinessObjectKey(Address.SUPPLIER.getFullName(), supplier));
		}
	}
	
	public SupplierAddressCriteria(SupplierKey supplier, AddressKey address) throws RMException {
		super(address, Address.DEFINITION);
		// An address internal id already pins one address, so the supplier where is added only for
		// keys without one, and only when a supplier is given.
		if (address.getInternalId() == null && supplier != null) {
			getCriteria().getWheres().add(new WhereMatchesBusinessObjectKey(Address.SUPPLIER.getFullName(), supplier));
		}
	}
}
