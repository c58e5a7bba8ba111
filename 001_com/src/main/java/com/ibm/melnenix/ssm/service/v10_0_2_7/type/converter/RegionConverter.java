/*
 * Converts Region business objects for the service layer, always producing a new RegionKey whether
 * or not the reference is linked.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.RegionKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.or.Persistent;

@SuppressWarnings( "unchecked" )
public class RegionConverter extends Converter {

	@Override
	protected Class<?>[] getConverterSignature() {
		// Regions are only ever emitted as keys, so the signature pairs Region with RegionKey.
		return new Class[] { Region.class,RegionKey.class };
	}

	/**
	 * Returns a RegionKey regardless of isLinked.
	 */
	@Override
	public <T> T newPojoInstance( final Persistent persistent, final boolean isLinked, final Class<T> clazz )
			throws RMException {
		ServiceUtility.s_log.debug( "creating a new type:" + RegionKey.class.getName() );
		// The cast to T is unchecked; the class-level suppression covers it.
		return (T) new RegionKey();
	}

}
