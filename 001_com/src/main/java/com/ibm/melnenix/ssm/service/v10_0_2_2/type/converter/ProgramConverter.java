/*
 * Converts Program business objects into a ProgramKey in every case, so programs are represented
 * only by their key, whether linked or not.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ProgramKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Program;
import com.jalvolio.or.Persistent;

@SuppressWarnings( "unchecked" )
public class ProgramConverter extends Converter {

	@Override
	protected Class<?>[] getConverterSignature() {
		return new Class[] { Program.class, ProgramKey.class };
	}

	@Override
	public <T> T newPojoInstance( final Persistent persistent, final boolean isLinked, final Class<T> clazz )
			throws RMException {
		ServiceUtility.s_log.debug( "creating a new type:" + ProgramKey.class.getName() );
		// isLinked and clazz are not consulted; ConverterFactory.convert fills the key afterwards.
		return (T) new ProgramKey();
	}
}
