/*
 * Turns a pm Contract into a pojo, and this converter always creates a ContractKey whatever the
 * linked flag.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ContractKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.or.Persistent;

public class ContractConverter extends Converter {

	@SuppressWarnings("rawtypes")
	protected Class<?>[] getConverterSignature() {
		// No hook methods are declared here, so this signature only takes effect once a
		// setter-named method with these parameter types exists.
		return new Class[] { Contract.class, ContractKey.class };
	}
	
	@SuppressWarnings("unchecked")
	public <T> T newPojoInstance(Persistent persistent, boolean isLinked, Class<T> clazz) throws RMException{
		ServiceUtility.s_log.debug( "creating a new type:" + ContractKey.class.getName());
		return (T)new ContractKey();
	}
	
}
