package com.ibm.melnenix.ssm.service.v10_0_1_0.criteria;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.AddressKey;
import com.jalvolio.model.mdm.Address;

/**
 * Criteria for Address objects; logically deleted addresses are excluded. A key-based lookup
 * matches on the data source application id only.
 */
public class AddressCriteria
    extends BusinessObjectCriteria
{

/**
 * Constructs an AddressCriteria for object location.
 */
private AddressCriteria()
{
   super(false,Address.DEFINITION);
}

/**
 * A convenience method for wrapping a Criteria with this BusinessObjectCriteria.
 */

public AddressCriteria(Criteria criteria)
{
   this();
   setCriteria(criteria);
}


/**
 * Creates an AddressCriteria for retrieving the specified Address.
 */

public AddressCriteria(AddressKey address)
{
   this();

   // The key's data source application id becomes the single where clause; the default criteria
   // built by the superclass already holds an empty where list.
   getCriteria().getWheres().add(new WhereMatchesString(Address.DATA_SOURCE_APP_ID.getFullName(),address.getDataSourceAppId()));
}

}
