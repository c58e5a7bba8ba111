package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.category;

import javax.jws.WebService;

/**
 * Category Service endpoint
 *
 */
@WebService(
	endpointInterface="com.ibm.melnenix.ssm.service.v10_0_2_2.v10.category.CategoryServiceSEI", 
	targetNamespace="http://category.v10_0_2_2.service.ssm.melnenix.ibm.com", 
	serviceName="CategoryService-v10.0.2.2", 
	portName="CategoryPort11", 
	wsdlLocation="/META-INF/wsdl/v10_0_2_2/CategoryService.wsdl")
public class CategoryService extends CategoryServiceImpl implements CategoryServiceSEI {

}
