/*
 * Publishes the same inherited task operations, namespace, port and WSDL as the plain task
 * endpoint, differing only in a service name that includes AuthToken.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.task;

import javax.jws.WebService;

@WebService(endpointInterface="com.ibm.melnenix.ssm.service.v10_0_2_7.v10.task.TaskServiceSEI",
			targetNamespace="http://task.v10_0_2_7.service.ssm.melnenix.ibm.com",
			serviceName="TaskService-AuthToken-v10.0.2.7",
			portName="TaskPort11",
			wsdlLocation="META-INF/wsdl/v10_0_2_7/TaskService.wsdl")
public class TaskServiceAuthToken extends TaskServiceImpl implements TaskServiceSEI {
}
