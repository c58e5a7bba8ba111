/*
 * Publishes the same category operations a second time under the service name
 * CategoryService-AuthToken-v10.0.2.7. It shares the port name, namespace, WSDL file and inherited
 * implementation with CategoryService.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.category;

import javax.jws.WebService;

@WebService(
        portName = "CategoryPort11",
        serviceName = "CategoryService-AuthToken-v10.0.2.7",
        endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.category.CategoryServiceSEI",
        targetNamespace = "http://category.v10_0_2_7.service.ssm.melnenix.ibm.com",
        wsdlLocation = "META-INF/wsdl/v10_0_2_7/CategoryService.wsdl"
    )
public class CategoryServiceAuthToken
    extends CategoryServiceImpl
    implements CategoryServiceSEI
{
}
