/*
 * Pairs the business OAuthUserToken with its web-service counterpart. It picks which web-service
 * object ConverterFactory.convert creates for a token before filling it: a key object for linked
 * conversions, the full type otherwise.
 */
package com.ibm.melnenix.ssm.service.type.converter;

import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10.type.key.OAuthUserTokenKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.OAuthUserToken;
import com.jalvolio.or.Persistent;

public class OAuthUserTokenConverter extends Converter {

	@Override
	protected Class<?>[] getConverterSignature() {
		return new Class[] {OAuthUserToken.class, com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken.class};
	}

	@Override
	public <T> T newPojoInstance(Persistent rmObject, boolean isLinked, Class<T> clazz) throws RMException { 
		ServiceUtility.s_log.debug("creating a new type:"+ (isLinked ?  OAuthUserTokenKey.class.getName() : com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken.class.getName()));
		// Linked conversions get only a key object, so nested references do not expand into full
		// copies.
		return isLinked ? (T) new OAuthUserTokenKey() : (T) new com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken();
	}
    
}
