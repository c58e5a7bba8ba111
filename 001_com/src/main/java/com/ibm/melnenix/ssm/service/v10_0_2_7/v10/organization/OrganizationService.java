package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.organization;

import javax.jws.WebService;

/**
 * <p>
 * WebService implementation for the Organization service
 *
 */
@WebService(
	endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.organization.OrganizationServiceSEI", 
	targetNamespace   = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
	serviceName       = "OrganizationService-v10.0.2.7",
	portName          = "OrganizationPort11",	
	wsdlLocation      = "META-INF/wsdl/v10_0_2_7/OrganizationService.wsdl")
public class OrganizationService extends OrganizationServiceImpl implements OrganizationServiceSEI
{
	// default constructor
}
