package com.ibm.melnenix.ssm.service.v10.request;

import javax.jws.WebService;

/**
 * Request service that will be expose to clients requiring authentication. This is the exact same code using the exact same
 * class, differing only in the serviceName.
 */
@WebService(endpointInterface = "com.ibm.melnenix.ssm.service.v10.request.RequestServiceSEI", targetNamespace = "http://request.v10_0_2_0.service.ssm.melnenix.ibm.com", serviceName = "RequestService-AuthToken-v10.0.2.0", portName = "RequestPort11", wsdlLocation = "/META-INF/wsdl/v10_0_2_0/RequestService.wsdl")
public class RequestServiceAuthToken extends RequestServiceImpl{

}
