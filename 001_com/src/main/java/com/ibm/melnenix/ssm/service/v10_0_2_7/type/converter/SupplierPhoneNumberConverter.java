/*
 * Turns a business SupplierPhoneNumber into its service wrapper. The base conversion fills the
 * wrapper, and then a nested PhoneNumber is created, attached, flagged primary and filled by a
 * private inner converter. The steps mirror SupplierAddressConverter, except that the inner
 * converter keeps the base newPojoInstance.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.PhoneNumber;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.Persistent;

/**
 * SupplierPhoneNumber Web Service Type Converter
 * Converts a supplier's phone number to the SupplierPhoneNumber wrapper: the supplier key and the
 * wrapped PhoneNumber.
 */
public class SupplierPhoneNumberConverter extends Converter {

    @Override
    protected Class<?>[] getConverterSignature() {
        return new Class[]{SupplierPhoneNumber.class,
                           com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.SupplierPhoneNumber.class};
    }

    @Override
    public <T> void convertFromBusinessObject(final Persistent persistent, final T wsObject) throws RMException {
        super.convertFromBusinessObject(persistent, wsObject);

        final SupplierPhoneNumber persistentPhoneNumber = (SupplierPhoneNumber) persistent;
        // PhoneNumberConverter does not override newPojoInstance, so the base Converter's version
        // is called, with PhoneNumber.class as its class argument.
        PhoneNumberConverter phoneNumberConvert = new PhoneNumberConverter();
        // The phone number is attached before conversion so its fields fill in place.
        final PhoneNumber phoneNumber = phoneNumberConvert.newPojoInstance(persistent, false, PhoneNumber.class);
        ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.SupplierPhoneNumber) wsObject).setPhoneNumber(phoneNumber);

        // The supplier's primary phone and primary fax are the primary numbers.
        final Supplier supplier = persistentPhoneNumber.getSupplier();
        // A number with no supplier is never primary; one equal to the supplier's primary phone or
        // primary fax is.
        phoneNumber.setPrimary(supplier != null
                && (persistentPhoneNumber.equals(supplier.getPrimaryPhoneNumber()) || persistentPhoneNumber.equals(supplier.getPrimaryFaxNumber())));

        phoneNumberConvert.convertFromBusinessObject(persistent, phoneNumber);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T newPojoInstance(final Persistent persistent, final boolean isLinked, final Class<T> clazz) throws RMException {
        // Always a new wrapper; isLinked and clazz are ignored.
        return (T) new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.SupplierPhoneNumber();
    }

    /**
     * Internal converter for the phone number part of a supplier phone number.
     */
    private class PhoneNumberConverter extends Converter {
        @Override
        protected Class<?>[] getConverterSignature() {
            // No type pair; this converter is only created and called by convertFromBusinessObject
            // above.
            return null;
        }
    }
}
