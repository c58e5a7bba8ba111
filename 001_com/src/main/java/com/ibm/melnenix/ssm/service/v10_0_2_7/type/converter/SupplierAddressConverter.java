/*
 * Turns a business Address into the SupplierAddress service type. The base conversion fills the
 * wrapper, and a private inner converter then builds the nested address. That inner converter
 * picks POBoxAddress or StreetAddress from the address type. The wrapper stores that instance, its
 * primary flag is set from the owning supplier, and only then are the address fields copied into
 * it.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.POBoxAddress;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.StreetAddress;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.SupplierAddress;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;

/**
 * SupplierAddress Web Service Type Converter
 * Converts a supplier's Address to the SupplierAddress wrapper: the supplier key and the wrapped
 * POBoxAddress or StreetAddress.
 */
public class SupplierAddressConverter extends Converter {

    @Override
    protected Class<?>[] getConverterSignature() {
        // Pairs the business Address with the SupplierAddress wrapper, the same service type
        // SupplierConverter asks ConverterFactory for when it lists addresses.
        return new Class[]{Address.class, SupplierAddress.class};
    }

    @Override
    public <T> void convertFromBusinessObject(final Persistent persistent, final T wsObject) throws RMException {
        super.convertFromBusinessObject(persistent, wsObject);

        final Address persistentAddress = (Address) persistent;
        AddressConverter addressConvert = new AddressConverter();
        // The address is attached before conversion so its fields fill in place.
        final com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address address = addressConvert.newPojoInstance(persistent, false, null);
        ((SupplierAddress) wsObject).setAddress(address);

        // The supplier's legal address and its PO box address are the primary ones.
        final Supplier supplier = persistentAddress.getSupplier();
        // An address with no supplier is never primary; with legal address A and PO box B, A or B
        // gives true and any third address C gives false.
        address.setPrimary(supplier != null
                && (persistentAddress.equals(supplier.getLegalAddress()) || persistentAddress.equals(supplier.getPoboxAddress())));

        // Runs on the instance the wrapper already holds, so the copied fields show up through
        // getAddress() with no second set call.
        addressConvert.convertFromBusinessObject(persistent, address);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T newPojoInstance(final Persistent persistent, final boolean isLinked, final Class<T> clazz) throws RMException {
        // Always a fresh SupplierAddress; persistent, isLinked and clazz do not affect the result.
        return (T) new SupplierAddress();
    }

    /**
     * Internal converter for the address part of a supplier address.
     */
    private class AddressConverter extends Converter {
        @Override
        protected Class<?>[] getConverterSignature() {
            // Pairs Address with the service Address type that the wrapper's setAddress accepts.
            return new Class[]{Address.class, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address.class};
        }

        /**
         * Declared with the converter signature so it takes over the externalId field: the
         * supplier address does not provide an external id.
         */
        protected void setExternalId(Address address, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address wsAddress) {
            // Claiming the field leaves the external id of the web-service address unset.
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> T newPojoInstance(final Persistent persistent, final boolean isLinked, final Class<T> clazz) throws RMException {
            // A "pobox" type gives POBoxAddress, and any other value, including null, gives
            // StreetAddress.
            if ("pobox".equals(((Address) persistent).getType())) {
                // The match is exact and case-sensitive, so a type of "POBOX" or " pobox" falls
                // through to StreetAddress.
                return (T) new POBoxAddress();
            }
            return (T) new StreetAddress();
        }
    }
}
