package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.request;

import javax.jws.WebService;

/**
 * Endpoint exposing the shared request implementation; it shares the interface, namespace, port
 * name and WSDL with the AuthToken variant, and only the service name differs.
 */
@WebService(endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.request.RequestServiceSEI",
        targetNamespace = "http://request.v10_0_2_2.service.ssm.melnenix.ibm.com",
        serviceName = "RequestService-v10.0.2.2",
        portName = "RequestPort11",
       	wsdlLocation = "/META-INF/wsdl/v10_0_2_2/RequestService.wsdl")
public class RequestService extends RequestServiceImpl implements RequestServiceSEI {}
