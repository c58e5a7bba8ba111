package com.ibm.melnenix.ssm.service.v10.user;

import javax.jws.WebService;

/**
 * Service endpoint for user object service methods.  Acts as the end point for static web service methods
 *
 */
@WebService(endpointInterface = "com.ibm.melnenix.ssm.service.v10.user.UserServiceSEI", targetNamespace = "http://user.v10_0_2_0.service.ssm.melnenix.ibm.com", serviceName = "UserService-v10.0.2.0", portName = "UserPort11", wsdlLocation = "/META-INF/wsdl/v10_0_2_0/UserService.wsdl")
public class UserService extends UserServiceImpl {

}
