/*
 * Converts an organization address into the v10 OrganizationAddress pojo and nests a typed Address
 * inside it. After the generic field copy, and only when the business object has an organization,
 * an inner converter builds a POBoxAddress or StreetAddress. The outer code attaches that address,
 * sets its primary flag and runs a second generic copy from the same persistent into it.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.POBoxAddress;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.StreetAddress;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.or.Persistent;

/**
 * OrganizationAddress Web Service Type Converter
 * Automates BusinessObject to POJO conversion.
 */
public class OrganizationAddressConverter extends Converter {

    @Override
    protected Class<?>[] getConverterSignature() {
        return new Class[]{OrganizationAddress.class,
                           com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OrganizationAddress.class};
    }

    @Override
    public <T> void convertFromBusinessObject(final Persistent persistent, final T wsObject) throws RMException {
    	super.convertFromBusinessObject(persistent, wsObject);

    	if (((OrganizationAddress) persistent).getOrganization() != null) {
	    	AddressConverter addressConvert = new AddressConverter();
	    	// The inner converter ignores clazz, so null is passed; its choice rests only on the
	    	// address type string.
	    	final Address address = addressConvert.newPojoInstance(persistent, false, null);
	    	((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OrganizationAddress) wsObject).setAddress(address);

	    	// A null isPrimary becomes false rather than failing on unboxing.
	    	address.setPrimary(((OrganizationAddress) persistent).isPrimary() == null ? false :
	    		((OrganizationAddress) persistent).isPrimary().booleanValue());

	    	addressConvert.convertFromBusinessObject(persistent, address);
    	}
    }

    @Override
    public <T> T newPojoInstance(final Persistent persistent, final boolean isLinked, final Class<T> clazz) throws RMException {
        // Always builds the full pojo, even for linked conversions, so
        // OrganizationConverter.setAddresses can read getAddress from the result.
        return (T) new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OrganizationAddress();
    }

    /**
     * Internal converter for the address part of an organization address.
     */
    private class AddressConverter extends Converter {
		@Override
		protected Class<?>[] getConverterSignature() {
			return new Class[]{OrganizationAddress.class,
                    Address.class};
		}

		@Override
		public <T> T newPojoInstance(final Persistent persistent, final boolean isLinked, final Class<T> cazz) throws RMException {
			// Exactly "pobox" gives a POBoxAddress; any other value, including null, gives a
			// StreetAddress.
			if ("pobox".equals(((OrganizationAddress) persistent).getType())) {
				return (T) new POBoxAddress();
			}
			return (T) new StreetAddress();
		}
    }
}
