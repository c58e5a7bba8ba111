/*
 * Publishes the same inherited sync operations under a second service name, sharing interface,
 * namespace, port name and WSDL with TransportUtilityService; each endpoint instance builds its
 * own fetchers and persisters.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.transportUtility;

import javax.jws.WebService;

@WebService(
			endpointInterface="com.ibm.melnenix.ssm.service.v10_0_2_2.v10.transportUtility.TransportUtilityServiceSEI", 
			targetNamespace="http://transportUtility.v10_0_2_2.service.ssm.melnenix.ibm.com", 
			serviceName="TransportUtilityService-AuthToken-v10.0.2.2", 
			portName="TransportUtilityPort11", 
			wsdlLocation="/META-INF/wsdl/v10_0_2_2/private/TransportUtilityService.wsdl")
public class TransportUtilityServiceAuthToken extends SyncTransportUtilityServiceImpl  implements TransportUtilityServiceSEI 
{ 


} // end TransportUtilityServiceAuthToken
