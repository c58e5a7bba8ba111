/*
 * Publishes the inherited task operations as a SOAP endpoint with its own service name; the class
 * adds no code, so all behaviour comes from the abstract implementation.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.task;

import javax.jws.WebService;

@WebService(endpointInterface="com.ibm.melnenix.ssm.service.v10_0_2_7.v10.task.TaskServiceSEI",
			targetNamespace="http://task.v10_0_2_7.service.ssm.melnenix.ibm.com",
			serviceName="TaskService-v10.0.2.7",
			portName="TaskPort11",
			wsdlLocation="META-INF/wsdl/v10_0_2_7/TaskService.wsdl")
public class TaskService extends TaskServiceImpl implements TaskServiceSEI {
}
