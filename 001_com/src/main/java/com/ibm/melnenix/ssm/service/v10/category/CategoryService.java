package com.ibm.melnenix.ssm.service.v10.category;

import javax.jws.WebService;

/**
 * Endpoint published under the plain service name; it shares the implementation and WSDL with the
 * AuthToken variant.
 */
@WebService( endpointInterface = "com.ibm.melnenix.ssm.service.v10.category.CategoryServiceSEI", targetNamespace = "http://category.v10_0_2_0.service.ssm.melnenix.ibm.com", serviceName = "CategoryService-v10.0.2.0", portName = "CategoryPort11", wsdlLocation = "/META-INF/wsdl/v10_0_2_0/CategoryService.wsdl" )
public class CategoryService extends CategoryServiceImpl implements CategoryServiceSEI {
}
