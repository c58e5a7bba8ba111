package com.ibm.melnenix.ssm.service.v10.oauthUserToken;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * Service endpoint interface of the OAuthUserTokenService endpoints (plain and AuthToken), v10.0.2.0. The
 * operations, with their wire names, are the ones of IOAuthUserTokenService.
 */
@WebService(name = "OAuthUserTokenService", targetNamespace = "http://oauthUserToken.v10_0_2_0.service.ssm.melnenix.ibm.com")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.WRAPPED)
public interface OAuthUserTokenServiceSEI extends IOAuthUserTokenService {
}
