package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.oauthUserToken;

import javax.jws.WebService;

/**
 * OAuthUserToken service (web service)
 * Same as OAuthUserTokenService, published under the AuthToken service name.
 */
@WebService(targetNamespace = "http://oauthUserToken.v10_0_2_2.service.ssm.melnenix.ibm.com",
		    portName = "OAuthUserTokenPort11",
			serviceName = "OAuthUserTokenService-AuthToken-v10.0.2.2",			
            endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.oauthUserToken.OAuthUserTokenServiceSEI",
			wsdlLocation = "/META-INF/wsdl/v10_0_2_2/private/OAuthUserTokenService.wsdl")
public class OAuthUserTokenServiceAuthToken
extends OAuthUserTokenServiceImpl
implements OAuthUserTokenServiceSEI {

}
