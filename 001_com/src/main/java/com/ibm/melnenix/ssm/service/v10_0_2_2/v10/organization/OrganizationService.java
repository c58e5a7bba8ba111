/*
 * Publishes the shared organization operations as a SOAP endpoint under the plain service name,
 * bound to the SEI contract, a fixed WSDL and a port, without adding any behaviour.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.organization;

import javax.jws.WebService;

@WebService(
	endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.organization.OrganizationServiceSEI", 
	targetNamespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", 
	serviceName = "OrganizationService-v10.0.2.2", 
	portName = "OrganizationPort11",
	wsdlLocation = "/META-INF/wsdl/v10_0_2_2/OrganizationService.wsdl"
)
public class OrganizationService extends OrganizationServiceImpl implements OrganizationServiceSEI {
}
