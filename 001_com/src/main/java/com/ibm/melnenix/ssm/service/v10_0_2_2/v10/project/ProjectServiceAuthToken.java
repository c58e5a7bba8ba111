/*
 * Exposes the same project implementation under a separate AuthToken service name, sharing the
 * WSDL, namespace and port name, with no added code.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.project;

import javax.jws.WebService;

@WebService(
	endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.project.ProjectServiceSEI", 
	targetNamespace = "http://project.v10_0_2_2.service.ssm.melnenix.ibm.com", 
	serviceName = "ProjectService-AuthToken-v10.0.2.2", 
	portName = "ProjectPort11",
	wsdlLocation = "/META-INF/wsdl/v10_0_2_2/ProjectService.wsdl"
)
public class ProjectServiceAuthToken extends ProjectServiceImpl implements ProjectServiceSEI {
}
