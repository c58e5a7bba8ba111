/*
 * Publishes the same inherited task operations a second time under a separate service name,
 * sharing the endpoint interface, namespace, port name and WSDL with TaskService; its body is
 * empty.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.task;

import javax.jws.WebService;

@WebService(
			endpointInterface="com.ibm.melnenix.ssm.service.v10_0_2_2.v10.task.TaskServiceSEI", 
			targetNamespace="http://task.v10_0_2_2.service.ssm.melnenix.ibm.com", 
			serviceName="TaskService-AuthToken-v10.0.2.2", 
			portName="TaskPort11", 
			wsdlLocation="/META-INF/wsdl/v10_0_2_2/TaskService.wsdl"
)
public class TaskServiceAuthToken  extends TaskServiceImpl   implements TaskServiceSEI
{}
