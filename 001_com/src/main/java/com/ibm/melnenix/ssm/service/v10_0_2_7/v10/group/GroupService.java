package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.group;

import javax.jws.WebService;

/**
 * SOAP endpoint under the plain service name; all behaviour comes from GroupServiceImpl.
 */
@WebService(targetNamespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", 
            serviceName = "GroupService-v10.0.2.7", 
            portName = "GroupPort11",
            endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.group.GroupServiceSEI",
            wsdlLocation = "META-INF/wsdl/v10_0_2_7/GroupService.wsdl") 
public class GroupService extends com.ibm.melnenix.ssm.service.v10_0_2_7.v10.group.GroupServiceImpl implements GroupServiceSEI {

}
