/*
 * Converts OAuth user token business objects, giving an OAuthUserTokenKey for a linked conversion
 * and a full v10 OAuthUserToken otherwise. No setter-named methods are declared, so every field
 * goes through the base class default assignment.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OAuthUserTokenKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.OAuthUserToken;
import com.jalvolio.or.Persistent;

/**
 * OAuthUserToken Web Service Type Converter
 * Automates BusinessObject to POJO conversion.
 */
public class OAuthUserTokenConverter extends Converter {

    @Override
    protected Class<?>[] getConverterSignature() {
        return new Class[]{OAuthUserToken.class,
                           com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken.class};
    }

    @Override
    public <T> T newPojoInstance(final Persistent persistent, final boolean isLinked, final Class<T> clazz) throws RMException {
        ServiceUtility.s_log.debug(
            "creating a new type:" +
            (isLinked ? OAuthUserTokenKey.class.getName() : com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken.class.getName()));
        // clazz is not consulted; only isLinked picks the pojo type.
        return isLinked ?
        				(T) new OAuthUserTokenKey() 
        				: (T) new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken();
    }
}
