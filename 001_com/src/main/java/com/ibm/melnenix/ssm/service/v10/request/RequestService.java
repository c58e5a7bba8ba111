package com.ibm.melnenix.ssm.service.v10.request;

import javax.jws.WebService;

/**
 * Request service that will be exposed to clients requiring no authentication
 */
@WebService(endpointInterface = "com.ibm.melnenix.ssm.service.v10.request.RequestServiceSEI", targetNamespace = "http://request.v10_0_2_0.service.ssm.melnenix.ibm.com", serviceName = "RequestService-v10.0.2.0", portName = "RequestPort11", wsdlLocation = "/META-INF/wsdl/v10_0_2_0/RequestService.wsdl")
public class RequestService extends RequestServiceImpl{

}
