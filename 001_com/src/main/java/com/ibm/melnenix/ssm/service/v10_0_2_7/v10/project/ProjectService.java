package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.project;

import javax.jws.WebService;

/**
 * Publishes the project endpoint under the plain service name; all behaviour comes from
 * ProjectServiceImpl, so this class stays empty.
 */
@WebService(
		endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.project.ProjectServiceSEI",
		targetNamespace = "http://project.v10_0_2_7.service.ssm.melnenix.ibm.com",
		serviceName = "ProjectService-v10.0.2.7",
		portName = "ProjectPort11",
		wsdlLocation = "META-INF/wsdl/v10_0_2_7/ProjectService.wsdl")

public class ProjectService extends ProjectServiceImpl implements ProjectServiceSEI {

}
