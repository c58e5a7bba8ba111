/*
 * Publishes the same UserServiceImpl operations as a second endpoint: same namespace, port,
 * contract and WSDL, but under its own service name.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.user;

import javax.jws.WebService;

@WebService(targetNamespace = "http://user.v10_0_2_7.service.ssm.melnenix.ibm.com",
        serviceName = "UserService-AuthToken-v10.0.2.7",
        portName = "UserPort11",
        endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.user.UserServiceSEI",
        wsdlLocation = "META-INF/wsdl/v10_0_2_7/UserService.wsdl")
public class UserServiceAuthToken extends UserServiceImpl {
}
