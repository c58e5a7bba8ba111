package com.ibm.melnenix.ssm.service.v10.group;

import javax.jws.WebService;

/**
 * The class implements the GroupService v10.0.2.0 service endpoint interface. 
 */
@WebService(
    endpointInterface = "com.ibm.melnenix.ssm.service.v10.group.GroupServiceSEI",
    targetNamespace = "http://group.v10_0_2_0.service.ssm.melnenix.ibm.com",
    serviceName = "GroupService-v10.0.2.0",
    portName = "GroupPort11",
    wsdlLocation = "/META-INF/wsdl/v10_0_2_0/GroupService.wsdl"
)
public class GroupService 
	extends GroupServiceImpl
{
    
}
