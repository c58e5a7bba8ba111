/*
 * Exposes the same inherited organization operations under the AuthToken service name. It keeps
 * the endpoint interface, namespace, port name and WSDL location of the plain endpoint.
 */
package com.ibm.melnenix.ssm.service.v10.organization;

import javax.jws.WebService;

@WebService
    (
        endpointInterface =  "com.ibm.melnenix.ssm.service.v10.organization.OrganizationServiceSEI",
        targetNamespace   =  "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com",
        serviceName       =  "OrganizationService-AuthToken-v10.0.2.0",
        portName          =  "OrganizationPort11",
        wsdlLocation      =  "/META-INF/wsdl/v10_0_2_0/OrganizationService.wsdl"
    )
    public class OrganizationServiceAuthToken extends OrganizationServiceImpl {

    }
