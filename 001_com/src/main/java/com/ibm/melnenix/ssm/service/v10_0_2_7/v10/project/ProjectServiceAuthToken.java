package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.project;

import javax.jws.WebService;

/**
 * Same endpoint interface, port and WSDL as ProjectService, exposed under a separate service name
 * for auth-token clients.
 */
@WebService(
		endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.project.ProjectServiceSEI",
		targetNamespace = "http://project.v10_0_2_7.service.ssm.melnenix.ibm.com",
		serviceName = "ProjectService-AuthToken-v10.0.2.7",
		portName = "ProjectPort11",
		wsdlLocation = "META-INF/wsdl/v10_0_2_7/ProjectService.wsdl")

public class ProjectServiceAuthToken extends ProjectServiceImpl implements ProjectServiceSEI {

}
