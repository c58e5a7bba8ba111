/*
 * Publishes the inherited organization operations as a web service endpoint. It shares the
 * namespace, port name and WSDL with the AuthToken variant, and only the service name sets it
 * apart.
 */
package com.ibm.melnenix.ssm.service.v10.organization;

import javax.jws.WebService;

@WebService
    (
        endpointInterface =  "com.ibm.melnenix.ssm.service.v10.organization.OrganizationServiceSEI",
        targetNamespace   =  "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com",
        serviceName       =  "OrganizationService-v10.0.2.0",
        portName          =  "OrganizationPort11",
        wsdlLocation      =  "/META-INF/wsdl/v10_0_2_0/OrganizationService.wsdl"
    )
    public class OrganizationService extends OrganizationServiceImpl {

    }
