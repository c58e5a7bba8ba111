package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.milestone;

import javax.jws.WebService;

/**
 * An implementation of {@link MilestoneServiceSEI} for the exposed {@link MilestoneServiceAuthToken}
 */
@WebService(
    endpointInterface="com.ibm.melnenix.ssm.service.v10_0_2_7.v10.milestone.MilestoneServiceSEI",
    targetNamespace="http://milestone.v10_0_2_7.service.ssm.melnenix.ibm.com",
    serviceName="MilestoneService-AuthToken-v10.0.2.7",
    portName="MilestonePort11",
    wsdlLocation="META-INF/wsdl/v10_0_2_7/MilestoneService.wsdl"
)
public class MilestoneServiceAuthToken extends MilestoneServiceImpl implements 
      MilestoneServiceSEI
{ }
