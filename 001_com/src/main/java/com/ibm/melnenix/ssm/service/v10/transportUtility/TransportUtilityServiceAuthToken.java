package com.ibm.melnenix.ssm.service.v10.transportUtility;

import javax.jws.WebService;

/**
 * Same behaviour and WSDL as TransportUtilityService, published under a separate service name.
 */
@WebService( endpointInterface = "com.ibm.melnenix.ssm.service.v10.transportUtility.TransportUtilityServiceSEI", 
        targetNamespace = "http://transportUtility.v10_0_2_0.service.ssm.melnenix.ibm.com", 
        serviceName = "TransportUtilityService-AuthToken-v10.0.2.0", 
        portName = "TransportUtilityPort11", 
        wsdlLocation = "/META-INF/wsdl/v10_0_2_0/private/TransportUtilityService.wsdl")
public class TransportUtilityServiceAuthToken extends SyncTransportUtilityServiceImpl 
{

}
