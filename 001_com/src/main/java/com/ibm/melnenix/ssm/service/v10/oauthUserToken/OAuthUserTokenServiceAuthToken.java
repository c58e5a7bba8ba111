/*
 * Exposes the same inherited OAuth user token operations under the AuthToken service name. It
 * keeps the endpoint interface, namespace, port name and WSDL location of the plain endpoint.
 */
package com.ibm.melnenix.ssm.service.v10.oauthUserToken;

import javax.jws.WebService;

@WebService
    (
        endpointInterface =  "com.ibm.melnenix.ssm.service.v10.oauthUserToken.OAuthUserTokenServiceSEI",
        targetNamespace   =  "http://oauthUserToken.v10_0_2_0.service.ssm.melnenix.ibm.com",
        serviceName       =  "OAuthUserTokenService-AuthToken-v10.0.2.0",
        portName          =  "OAuthUserTokenPort11",
        wsdlLocation      =  "/META-INF/wsdl/v10_0_2_0/private/OAuthUserTokenService.wsdl"
    )
    public class OAuthUserTokenServiceAuthToken extends OAuthUserTokenServiceImpl {

    }
