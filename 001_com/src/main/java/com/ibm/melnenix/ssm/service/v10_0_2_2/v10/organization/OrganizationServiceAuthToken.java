/*
 * Exposes the same organization implementation a second time under a separate AuthToken service
 * name, reusing the plain endpoint's WSDL, namespace and port name and adding no code.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.organization;

import javax.jws.WebService;

@WebService(
	endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.organization.OrganizationServiceSEI", 
	targetNamespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", 
	serviceName = "OrganizationService-AuthToken-v10.0.2.2", 
	portName = "OrganizationPort11",
	wsdlLocation = "/META-INF/wsdl/v10_0_2_2/OrganizationService.wsdl"
)
public class OrganizationServiceAuthToken extends OrganizationServiceImpl implements OrganizationServiceSEI {
}
