package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.request;

import javax.jws.WebService;

/**
 * Publishes the request endpoint under the plain service name; all behaviour comes from
 * RequestServiceImpl, so this class stays empty.
 */
@WebService(
		endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.request.RequestServiceSEI",
		targetNamespace = "http://request.v10_0_2_7.service.ssm.melnenix.ibm.com",
		serviceName = "RequestService-v10.0.2.7",
		portName = "RequestPort11",
		wsdlLocation = "META-INF/wsdl/v10_0_2_7/RequestService.wsdl")

public class RequestService extends RequestServiceImpl implements RequestServiceSEI {	
	
}
