package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.milestone;

import javax.jws.WebService;

/**
 * Milestone service (web service)
 *
 */
@WebService(targetNamespace = "http://milestone.v10_0_2_2.service.ssm.melnenix.ibm.com",
			portName = "MilestonePort11",
			serviceName = "MilestoneService-v10.0.2.2",			
			endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.milestone.MilestoneServiceSEI",
			wsdlLocation = "/META-INF/wsdl/v10_0_2_2/MilestoneService.wsdl")
public class MilestoneService
extends MilestoneServiceImpl
implements MilestoneServiceSEI {

}
