/*
 * Publishes the task operations inherited from TaskServiceImpl as a SOAP endpoint bound to the
 * TaskServiceSEI contract and a bundled WSDL; the class adds no code of its own.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.task;

import javax.jws.WebService;

@WebService(
			endpointInterface="com.ibm.melnenix.ssm.service.v10_0_2_2.v10.task.TaskServiceSEI", 
			targetNamespace="http://task.v10_0_2_2.service.ssm.melnenix.ibm.com", 
			serviceName="TaskService-v10.0.2.2", 
			portName="TaskPort11", 
			wsdlLocation="/META-INF/wsdl/v10_0_2_2/TaskService.wsdl"
)
public class TaskService extends TaskServiceImpl implements TaskServiceSEI
{}
