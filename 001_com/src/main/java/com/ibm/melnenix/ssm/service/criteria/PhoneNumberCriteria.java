/*
 * Builds search criteria over supplier phone numbers, either by taking a caller's Criteria as
 * given or by adding one where condition from a PhoneNumberKey. Both public constructors chain to
 * the private one first, so the criteria are tied to the SupplierPhoneNumber definition before
 * anything is added.
 */
package com.ibm.melnenix.ssm.service.criteria;

import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10.type.key.PhoneNumberKey;
import com.jalvolio.model.mdm.SupplierPhoneNumber;

/**
 * Query criteria over supplier phone numbers, built from a caller's criteria object or from a
 * phone number key.
 */
public class PhoneNumberCriteria extends BusinessObjectCriteria {

    /**
     * Reached only through this() from the public constructors.
     */
    @SuppressWarnings("unused")
    private PhoneNumberCriteria() {
        super(SupplierPhoneNumber.DEFINITION);
    }

    public PhoneNumberCriteria(Criteria criteria) {
        this();
        setCriteria(criteria);
    }

    public PhoneNumberCriteria(PhoneNumberKey phone) {
        this();

        // Without an internal id the data source app id is always matched, even when it is null.
        if (phone.getInternalId() != null) {
            // When the internal id is set, it is the only condition, and the data source app id is
            // ignored.
            getCriteria().getWheres().add(new WhereMatchesNumber(SupplierPhoneNumber.ID.getFullName(), phone.getInternalId()));
        }
        else
            getCriteria().getWheres().add(new WhereMatchesString(SupplierPhoneNumber.DATA_SOURCE_APP_ID.getFullName(), phone.getDataSourceAppId()));
    }
}
