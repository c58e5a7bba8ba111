package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.group;

import javax.jws.WebService;

/**
 * The service and port names must match entries in the bundled GroupService WSDL.
 */
@WebService(endpointInterface="com.ibm.melnenix.ssm.service.v10_0_2_2.v10.group.GroupServiceSEI",
	targetNamespace="http://group.v10_0_2_2.service.ssm.melnenix.ibm.com",
	serviceName="GroupService-v10.0.2.2",
	portName="GroupPort11",
	wsdlLocation="/META-INF/wsdl/v10_0_2_2/GroupService.wsdl")
public class GroupService extends GroupServiceImpl implements GroupServiceSEI {}
