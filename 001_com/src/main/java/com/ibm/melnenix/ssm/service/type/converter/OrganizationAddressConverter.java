/*
 * Chooses the concrete web-service address class for an organization address, so
 * ConverterFactory.convert gets either a PO box or a street address to fill.
 */
package com.ibm.melnenix.ssm.service.type.converter;

import com.ibm.melnenix.ssm.service.v10.type.Address;
import com.ibm.melnenix.ssm.service.v10.type.POBoxAddress;
import com.ibm.melnenix.ssm.service.v10.type.StreetAddress;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.or.Persistent;

public class OrganizationAddressConverter extends Converter {

	@Override
	protected Class<?>[] getConverterSignature() {
		return new Class[] {OrganizationAddress.class, Address.class};
	}

	@Override
	public <T> T newPojoInstance(Persistent rmObject, boolean isLinked, Class<T> clazz) throws RMException {
		// Only the exact type string "pobox" yields a POBoxAddress. Any other value, including
		// null, falls back to StreetAddress, and isLinked and clazz are ignored.
		if ("pobox".equals(((OrganizationAddress)rmObject).getType()))
			return (T) new POBoxAddress();
		else
			return (T) new StreetAddress();
	}

}
