package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.supplier;

import javax.jws.WebService;

/**
 * Plain supplier endpoint over the shared implementation; the same WSDL and port are exposed by
 * the AuthToken variant under another service name.
 */
@WebService(endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_2.v10.supplier.SupplierServiceSEI",
        targetNamespace = "http://supplier.v10_0_2_2.service.ssm.melnenix.ibm.com",
        serviceName = "SupplierService-v10.0.2.2",
        portName = "SupplierPort11",
       	wsdlLocation = "/META-INF/wsdl/v10_0_2_2/SupplierService.wsdl")
public class SupplierService extends SupplierServiceImpl implements SupplierServiceSEI {}
