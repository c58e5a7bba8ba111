/*
 * Builds the web-service object for an Organization, a key object when the conversion is linked
 * and a full Organization otherwise, and leaves every field to the base mapping.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.OrganizationKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.Persistent;

public class OrganizationConverter extends Converter {
	
	/**
	 * No method with these argument types is declared here, so each lookup by setter name fails
	 * and every field falls back to the default mapping.
	 */
	protected Class<?>[] getConverterSignature() {
		return new Class<?>[]{Organization.class, com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Organization.class};
	}
	
	public <T> T newPojoInstance(Persistent persistent, boolean isLinked, Class<T> clazz) throws RMException {
		ServiceUtility.s_log.debug("creating a new type:" + 
				(isLinked ? OrganizationKey.class.getName():com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Organization.class.getName() ));
		// The persistent and the requested class are ignored; only isLinked picks the type.
		return isLinked ? (T)new OrganizationKey() :
		 (T)new com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Organization();
	}
}
