/*
 * Publishes the same supplier operations as a second SOAP endpoint. It shares the interface,
 * namespace, port name and WSDL file with the other endpoint and differs only in service name.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.supplier;

import javax.jws.WebService;

@WebService(endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.supplier.SupplierServiceSEI", targetNamespace = "http://supplier.v10_0_2_7.service.ssm.melnenix.ibm.com", serviceName = "SupplierService-AuthToken-v10.0.2.7", portName = "SupplierPort11", wsdlLocation = "META-INF/wsdl/v10_0_2_7/SupplierService.wsdl")
public class SupplierServiceAuthToken extends SupplierServiceImpl implements SupplierServiceSEI {

}
