package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.group;

import javax.jws.WebService;

/**
 * Same implementation and port as GroupService, exposed under a separate service name for token
 * authentication.
 */
@WebService(endpointInterface="com.ibm.melnenix.ssm.service.v10_0_2_2.v10.group.GroupServiceSEI",
	targetNamespace="http://group.v10_0_2_2.service.ssm.melnenix.ibm.com",
	serviceName="GroupService-AuthToken-v10.0.2.2",
	portName="GroupPort11",
	wsdlLocation="/META-INF/wsdl/v10_0_2_2/GroupService.wsdl")
public class GroupServiceAuthToken extends GroupServiceImpl implements GroupServiceSEI {}
