package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.category;

import javax.jws.WebService;

/**
 * SOAP endpoint for the category operations; all behaviour comes from CategoryServiceImpl, and
 * this class only binds the service name and WSDL.
 */
@WebService(
        portName = "CategoryPort11",
        serviceName = "CategoryService-v10.0.2.7",
        endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.category.CategoryServiceSEI",
        targetNamespace = "http://category.v10_0_2_7.service.ssm.melnenix.ibm.com",
        wsdlLocation = "META-INF/wsdl/v10_0_2_7/CategoryService.wsdl"
    )
public class CategoryService
    extends CategoryServiceImpl
    implements CategoryServiceSEI
{
}
