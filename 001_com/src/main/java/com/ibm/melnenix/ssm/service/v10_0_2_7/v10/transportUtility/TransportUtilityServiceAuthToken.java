package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.transportUtility;

import javax.jws.WebService;

/**
 * 
 * Web-services  endpoint  for  the synchronization utilities.
 * 
 */
@WebService(endpointInterface="com.ibm.melnenix.ssm.service.v10_0_2_7.v10.transportUtility.TransportUtilityServiceSEI", 
		targetNamespace="http://transportUtility.v10_0_2_7.service.ssm.melnenix.ibm.com",
		serviceName="TransportUtilityService-AuthToken-v10.0.2.7",
		portName="TransportUtilityPort11",
		wsdlLocation="META-INF/wsdl/v10_0_2_7/private/TransportUtilityService.wsdl")
public class TransportUtilityServiceAuthToken extends SyncTransportUtilityServiceImpl implements TransportUtilityServiceSEI {

	
}
