/*
 * A second endpoint over the same GroupServiceImpl and WSDL, published under the auth-token
 * service name. It adds no overrides, so it runs the same operations as GroupService.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.group;

import javax.jws.WebService;

@WebService(targetNamespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", 
            serviceName = "GroupService-AuthToken-v10.0.2.7", 
            portName = "GroupPort11",
            endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.group.GroupServiceSEI",
            wsdlLocation = "META-INF/wsdl/v10_0_2_7/GroupService.wsdl") 
public class GroupServiceAuthToken extends com.ibm.melnenix.ssm.service.v10_0_2_7.v10.group.GroupServiceImpl implements GroupServiceSEI {

}
