package com.ibm.melnenix.ssm.service.v10.transportUtility;

import javax.jws.WebService;

/**
 * Plain endpoint; it differs from the AuthToken variant only in service name and shares the WSDL
 * and port name.
 */
@WebService( endpointInterface = "com.ibm.melnenix.ssm.service.v10.transportUtility.TransportUtilityServiceSEI", 
        targetNamespace = "http://transportUtility.v10_0_2_0.service.ssm.melnenix.ibm.com", 
        serviceName = "TransportUtilityService-v10.0.2.0", 
        portName = "TransportUtilityPort11", 
        wsdlLocation = "/META-INF/wsdl/v10_0_2_0/private/TransportUtilityService.wsdl")
public class TransportUtilityService extends SyncTransportUtilityServiceImpl {

}
