package com.ibm.melnenix.ssm.service.v10.supplier;

import javax.jws.WebService;

/**
 * Supplier service that will be exposed to clients requiring no authentication
 */

@WebService(endpointInterface = "com.ibm.melnenix.ssm.service.v10.supplier.SupplierServiceSEI", targetNamespace = "http://supplier.v10_0_2_0.service.ssm.melnenix.ibm.com", serviceName = "SupplierService-v10.0.2.0", portName = "SupplierPort11", wsdlLocation = "/META-INF/wsdl/v10_0_2_0/SupplierService.wsdl")
public class SupplierService extends SupplierServiceImpl{

}
