/*
 * Turns an address key into the where clauses used to look up an address. The clauses go into the
 * criteria the base class creates, and the base class's find later applies them.
 */
package com.ibm.melnenix.ssm.service.criteria;

import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10.type.key.AddressKey;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.OrganizationAddress;

/**
 * Builds address lookup wheres from an AddressKey.
 */
public class AddressCriteria extends BusinessObjectCriteria {

    /**
     * Private, so every instance is built from a key.
     */
    private AddressCriteria() {
        super(Address.DEFINITION);
    }

    public AddressCriteria(AddressKey address) {
        this();
        // An internal id alone is enough; otherwise the data source app id and external id are
        // both added when present. If all three are null, no where is added.
        if (address.getInternalId() != null) {
            getCriteria().getWheres().add(new WhereMatchesNumber(Address.ID.getFullName(), address.getInternalId()));
        } else {
            if (address.getDataSourceAppId() != null) {
                getCriteria().getWheres().add(new WhereMatchesString(Address.DATA_SOURCE_APP_ID.getFullName(), address.getDataSourceAppId()));
            }
            if (address.getExternalId() != null) {
                // The external id is matched on the OrganizationAddress attribute, while the data
                // source app id uses the Address one.
                getCriteria().getWheres().add(new WhereMatchesString(OrganizationAddress.EXTERNAL_ID.getFullName(), address.getExternalId()));
            }
        }
    }
}
