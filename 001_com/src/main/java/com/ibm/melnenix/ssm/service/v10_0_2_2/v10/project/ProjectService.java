/*
 * Publishes the shared project operations under the plain service name, bound to the SEI contract,
 * WSDL and port, with no added behaviour.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.project;

import javax.jws.WebService;

@WebService(
	endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.project.ProjectServiceSEI", 
	targetNamespace = "http://project.v10_0_2_2.service.ssm.melnenix.ibm.com", 
	serviceName = "ProjectService-v10.0.2.2", 
	portName = "ProjectPort11",
	wsdlLocation = "/META-INF/wsdl/v10_0_2_2/ProjectService.wsdl"
)
public class ProjectService extends ProjectServiceImpl implements ProjectServiceSEI {
}
