/*
 * Converts organization addresses, choosing the web-service Address subtype from the type field of
 * the address.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Address;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.POBoxAddress;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.StreetAddress;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.or.Persistent;

@SuppressWarnings( "unchecked" )
public class OrganizationAddressConverter extends Converter {

	@Override
	protected Class<?>[] getConverterSignature() {
		return new Class[] { OrganizationAddress.class, Address.class };
	}

	@Override
	public <T> T newPojoInstance( final Persistent persistent, final boolean isLinked, final Class<T> clazz )
			throws RMException {
		// Only the exact lowercase string pobox yields a POBoxAddress; any other value, including
		// null, yields a StreetAddress. isLinked and clazz play no part, and the persistent must
		// be an OrganizationAddress or the cast fails.
		if( "pobox".equals( ( (OrganizationAddress) persistent ).getType() ) ) {
			return (T) new POBoxAddress();
		} else {
			return (T) new StreetAddress();
		}
	}
}
