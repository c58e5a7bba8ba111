/*
 * Publishes the supplier operations as a SOAP endpoint. It adds no code of its own and takes every
 * operation from the abstract base class.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.supplier;

import javax.jws.WebService;

@WebService(endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.supplier.SupplierServiceSEI", targetNamespace = "http://supplier.v10_0_2_7.service.ssm.melnenix.ibm.com", serviceName = "SupplierService-v10.0.2.7", portName = "SupplierPort11", wsdlLocation = "META-INF/wsdl/v10_0_2_7/SupplierService.wsdl")
public class SupplierService extends SupplierServiceImpl implements SupplierServiceSEI {

}
