package com.ibm.melnenix.ssm.service.v10.category;

import javax.jws.WebService;

/**
 * Same implementation and WSDL as CategoryService, published under a separate AuthToken service
 * name.
 */
@WebService( endpointInterface = "com.ibm.melnenix.ssm.service.v10.category.CategoryServiceSEI", targetNamespace = "http://category.v10_0_2_0.service.ssm.melnenix.ibm.com", serviceName = "CategoryService-AuthToken-v10.0.2.0", portName = "CategoryPort11", wsdlLocation = "/META-INF/wsdl/v10_0_2_0/CategoryService.wsdl" )
public class CategoryServiceAuthToken extends CategoryServiceImpl implements CategoryServiceSEI {
}
