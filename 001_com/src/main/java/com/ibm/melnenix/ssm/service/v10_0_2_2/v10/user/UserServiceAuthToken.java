package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.user;

import javax.jws.WebService;

/**
 * The UserService provides access to the access control service supporting user
 * management.  This service expects an authentication token on each call.
 */
@WebService(
		endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.user.UserServiceSEI", 
		wsdlLocation = "/META-INF/wsdl/v10_0_2_2/UserService.wsdl",
		targetNamespace = "http://user.v10_0_2_2.service.ssm.melnenix.ibm.com",
		portName = "UserPort11",
		serviceName = "UserService-AuthToken-v10.0.2.2")

public class UserServiceAuthToken extends UserServiceImpl {
}
