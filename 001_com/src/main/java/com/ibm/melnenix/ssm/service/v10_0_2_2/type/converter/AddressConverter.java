/*
 * Maps an mdm Address onto a web-service address pojo. A type of exactly "pobox" gives a
 * POBoxAddress; any other type, including null or "POBOX", gives a StreetAddress. The external id
 * is always left unset.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.POBoxAddress;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.StreetAddress;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.or.Persistent;

public class AddressConverter extends Converter {

	@SuppressWarnings("rawtypes")
	protected Class<?>[] getConverterSignature() {
		// Converter uses these two types as the parameter list when it looks for per-field hooks
		// such as setExternalId below.
		return new Class[] { Address.class, com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Address.class };
	}
	
	protected void setExternalId(Address address, com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Address wsAddress) {
		//We do not provide an External ID
	}
	
	@SuppressWarnings("unchecked")
	public <T> T newPojoInstance(Persistent persistent, boolean isLinked, Class<T> clazz) throws RMException {
		if( "pobox".equals( ((Address)persistent).getType()) ){
			return (T)new POBoxAddress();
		}
		return (T)new StreetAddress();
	}

}
