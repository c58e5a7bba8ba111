/*
 * A second SOAP endpoint for the same request operations and WSDL, differing from RequestService
 * only in its service name, RequestService-AuthToken-v10.0.2.2.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.request;

import javax.jws.WebService;

@WebService(endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.request.RequestServiceSEI",
        targetNamespace = "http://request.v10_0_2_2.service.ssm.melnenix.ibm.com",
        serviceName = "RequestService-AuthToken-v10.0.2.2",
        portName = "RequestPort11",
       	wsdlLocation = "/META-INF/wsdl/v10_0_2_2/RequestService.wsdl")
public class RequestServiceAuthToken extends RequestServiceImpl implements RequestServiceSEI {}
