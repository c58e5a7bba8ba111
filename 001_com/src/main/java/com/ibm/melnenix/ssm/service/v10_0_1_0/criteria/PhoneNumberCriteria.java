package com.ibm.melnenix.ssm.service.v10_0_1_0.criteria;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.PhoneNumberKey;
import com.jalvolio.model.mdm.SupplierPhoneNumber;

/**
 * Criteria for supplier phone numbers; key lookups match the data source application id, and
 * logically deleted rows are excluded.
 */
public class PhoneNumberCriteria
    extends BusinessObjectCriteria
{

/**
 * Constructs a phone number criteria with the specified business object definition.
 */
private PhoneNumberCriteria()
{
   super(false,SupplierPhoneNumber.DEFINITION);
}

/**
 * A convenience method for wrapping a Criteria with this BusinessObjectCriteria.
 */
public PhoneNumberCriteria(Criteria criteria)
{
	this();
	setCriteria(criteria);
}
/**
 * Retrieves the specified SupplierPhoneNumber object.
 */

public PhoneNumberCriteria(PhoneNumberKey phone)
{
   this();
   // The key's data source application id is the sole where clause.
   getCriteria().getWheres().add(new WhereMatchesString(SupplierPhoneNumber.DATA_SOURCE_APP_ID.getFullName(),phone.getDataSourceAppId()));
}

}
