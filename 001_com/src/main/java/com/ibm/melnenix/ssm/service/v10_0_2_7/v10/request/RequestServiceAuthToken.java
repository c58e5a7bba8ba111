package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.request;

import javax.jws.WebService;

/**
 * Same endpoint interface, port and WSDL as RequestService, exposed under a separate service name
 * for auth-token clients.
 */
@WebService(
		endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.request.RequestServiceSEI",
		targetNamespace = "http://request.v10_0_2_7.service.ssm.melnenix.ibm.com",
		serviceName = "RequestService-AuthToken-v10.0.2.7",
		portName = "RequestPort11",
		wsdlLocation = "META-INF/wsdl/v10_0_2_7/RequestService.wsdl")

public class RequestServiceAuthToken extends RequestServiceImpl implements RequestServiceSEI {	
	
}
