/*
 * Publishes the inherited organization and group sync operations as a SOAP endpoint bound to
 * TransportUtilityServiceSEI and a WSDL kept under a private folder; the class adds no code.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.transportUtility;

import javax.jws.WebService;

@WebService(
			endpointInterface="com.ibm.melnenix.ssm.service.v10_0_2_2.v10.transportUtility.TransportUtilityServiceSEI", 
			targetNamespace="http://transportUtility.v10_0_2_2.service.ssm.melnenix.ibm.com", 
			serviceName="TransportUtilityService-v10.0.2.2", 
			portName="TransportUtilityPort11", 
			wsdlLocation="/META-INF/wsdl/v10_0_2_2/private/TransportUtilityService.wsdl")
public class TransportUtilityService extends SyncTransportUtilityServiceImpl  implements TransportUtilityServiceSEI 
{}
