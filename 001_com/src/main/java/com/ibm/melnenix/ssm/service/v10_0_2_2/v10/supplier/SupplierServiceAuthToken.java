/*
 * A second SOAP endpoint for the same supplier operations and WSDL, differing from SupplierService
 * only in its service name, SupplierService-AuthToken-v10.0.2.2.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.supplier;

import javax.jws.WebService;

@WebService(endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.supplier.SupplierServiceSEI",
        targetNamespace = "http://supplier.v10_0_2_2.service.ssm.melnenix.ibm.com",
        serviceName = "SupplierService-AuthToken-v10.0.2.2",
        portName = "SupplierPort11",
       	wsdlLocation = "/META-INF/wsdl/v10_0_2_2/SupplierService.wsdl")
public class SupplierServiceAuthToken extends SupplierServiceImpl implements SupplierServiceSEI {}
