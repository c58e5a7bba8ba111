package com.ibm.melnenix.ssm.service.v10.supplier;

import javax.jws.WebService;

/**
 * Supplier service that will be expose to clients requiring authentication. This is the exact same code using the exact same
 * class, differing only in the serviceName.
 */

@WebService(endpointInterface = "com.ibm.melnenix.ssm.service.v10.supplier.SupplierServiceSEI", targetNamespace = "http://supplier.v10_0_2_0.service.ssm.melnenix.ibm.com", serviceName = "SupplierService-AuthToken-v10.0.2.0", portName = "SupplierPort11", wsdlLocation = "/META-INF/wsdl/v10_0_2_0/SupplierService.wsdl")
public class SupplierServiceAuthToken extends SupplierServiceImpl{

}
