/*
 * Converts OAuthUserToken business objects, producing an OAuthUserTokenKey when the reference is
 * linked and a full v10 OAuthUserToken otherwise; ConverterFactory.convert then fills the returned
 * instance.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OAuthUserTokenKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.OAuthUserToken;
import com.jalvolio.or.Persistent;

@SuppressWarnings( "unchecked" )
public class OAuthUserTokenConverter extends Converter {

	@Override
	protected Class<?>[] getConverterSignature() {
		return new Class[] { OAuthUserToken.class,com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken.class };
	}

	@Override
	public <T> T newPojoInstance( final Persistent persistent, final boolean isLinked, final Class<T> clazz )
			throws RMException {
		ServiceUtility.s_log.debug( "creating a new type:" + ( isLinked ? OAuthUserTokenKey.class.getName()
				: com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken.class.getName() ) );
		// Nothing is read from the persistent here; the choice rests on isLinked alone, and clazz
		// plays no part.
		return isLinked ? (T) new OAuthUserTokenKey() : (T) new com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken();
	}
}
