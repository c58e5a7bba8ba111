/*
 * Publishes the inherited OAuth user token operations as a web service endpoint. It shares the
 * namespace, port name and WSDL with the AuthToken variant, and only the service name differs.
 */
package com.ibm.melnenix.ssm.service.v10.oauthUserToken;

import javax.jws.WebService;

@WebService
    (
        endpointInterface =  "com.ibm.melnenix.ssm.service.v10.oauthUserToken.OAuthUserTokenServiceSEI",
        targetNamespace   =  "http://oauthUserToken.v10_0_2_0.service.ssm.melnenix.ibm.com",
        serviceName       =  "OAuthUserTokenService-v10.0.2.0",
        portName          =  "OAuthUserTokenPort11",
        wsdlLocation      =  "/META-INF/wsdl/v10_0_2_0/private/OAuthUserTokenService.wsdl"
    )
    public class OAuthUserTokenService extends OAuthUserTokenServiceImpl {

    }
