package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.oauthUserToken;

import javax.jws.WebService;

/**
 * An implementation of {@link OAuthUserTokenServiceSEI} for the exposed {@link OAuthUserTokenServiceAuthToken}
 */
@WebService(
    endpointInterface="com.ibm.melnenix.ssm.service.v10_0_2_7.v10.oauthUserToken.OAuthUserTokenServiceSEI",
    targetNamespace="http://oauthUserToken.v10_0_2_7.service.ssm.melnenix.ibm.com",
    serviceName="OAuthUserTokenService-AuthToken-v10.0.2.7",
    portName="OAuthUserTokenPort11",
    wsdlLocation="META-INF/wsdl/v10_0_2_7/private/OAuthUserTokenService.wsdl"
)
public class OAuthUserTokenServiceAuthToken extends OAuthUserTokenServiceImpl implements 
      OAuthUserTokenServiceSEI
{ }
