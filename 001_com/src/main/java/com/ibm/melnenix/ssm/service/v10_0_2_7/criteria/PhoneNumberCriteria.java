/*
 * Builds search criteria over supplier phone numbers, either from a caller-supplied Criteria or
 * from a PhoneNumberKey.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.PhoneNumberKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.SupplierPhoneNumber;

public class PhoneNumberCriteria extends BusinessObjectCriteria {

	private PhoneNumberCriteria() {
		super(SupplierPhoneNumber.DEFINITION);
	}
	
	public PhoneNumberCriteria(Criteria criteria) {
		this();
		setCriteria(criteria);
	}

	public PhoneNumberCriteria(PhoneNumberKey phone) throws RMException {
		this();
		// An internal id selects by id alone; without one, the key's data source app id is matched
		// instead. The key's custom attribute wheres are added in both cases, unlike the id-only
		// branch in most sibling classes.
		if (phone.getInternalId() != null) {
			getCriteria().getWheres().add(new WhereMatchesNumber(SupplierPhoneNumber.ID.getFullName(), phone.getInternalId()));
		}
		else {
			getCriteria().getWheres().add(new WhereMatchesString(SupplierPhoneNumber.DATA_SOURCE_APP_ID.getFullName(), phone.getDataSourceAppId()));
		}
		addCustomAttributeWheres(phone);
	}

}
