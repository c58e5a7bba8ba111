/*
 * A JAX-WS client for the plain organization service, named OrganizationService-v10.0.2.7. It uses
 * the same WSDL and OrganizationPort11 port as the auth-token variant. OrganizationServiceV10030
 * declares the same service name, WSDL and port, so both classes build proxies from identical
 * inputs. The WSDL is located once, when the class loads. A failed lookup is stored and thrown
 * only when the no-argument constructor runs, not when the class is loaded.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "OrganizationService-v10.0.2.7", 
                  wsdlLocation = "/META-INF/wsdl/v10_0_2_7/OrganizationService.wsdl",
                  targetNamespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com") 
public class OrganizationServiceV10022 extends Service {

    /**
     * Null when the WSDL resource is missing; the exception field is then non-null.
     */
    private final static URL ORGANIZATIONSERVICEV10022_WSDL_LOCATION;
    private final static WebServiceException ORGANIZATIONSERVICEV10022_EXCEPTION;
    private final static QName ORGANIZATIONSERVICEV10022_QNAME = new QName("http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com", "OrganizationService-v10.0.2.7");

    static {
        // The absolute path is resolved against the classpath root, not this package.
        ORGANIZATIONSERVICEV10022_WSDL_LOCATION = com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization.OrganizationServiceV10022.class.getResource("/META-INF/wsdl/v10_0_2_7/OrganizationService.wsdl");
        WebServiceException e = null;
        if (ORGANIZATIONSERVICEV10022_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/META-INF/wsdl/v10_0_2_7/OrganizationService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        // A single assignment through the local variable keeps the final field definitely assigned
        // on both branches.
        ORGANIZATIONSERVICEV10022_EXCEPTION = e;
    }

    public OrganizationServiceV10022() {
        // The stored exception is thrown from __getWsdlLocation before Service is initialized.
        super(__getWsdlLocation(), ORGANIZATIONSERVICEV10022_QNAME);
    }

    /**
     * Bypasses the stored-exception check and takes the caller's location and service name as
     * given.
     */
    public OrganizationServiceV10022(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * 
     * @return
     *     returns OrganizationService
     */
    @WebEndpoint(name = "OrganizationPort11") 
    public OrganizationService getOrganizationPort11() {
        return super.getPort(new QName("http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com", "OrganizationPort11"), OrganizationService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns OrganizationService
     */
    @WebEndpoint(name = "OrganizationPort11") 
    public OrganizationService getOrganizationPort11(WebServiceFeature... features) {
        // The features configure only this proxy; any unsupported ones are handled by the JAX-WS
        // runtime.
        return super.getPort(new QName("http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com", "OrganizationPort11"), OrganizationService.class, features);
    }

    /**
     * Returns the URL only when the class-load lookup succeeded; otherwise it rethrows that one
     * saved exception.
     */
    private static URL __getWsdlLocation() {
        if (ORGANIZATIONSERVICEV10022_EXCEPTION!= null) {
            throw ORGANIZATIONSERVICEV10022_EXCEPTION;
        }
        return ORGANIZATIONSERVICEV10022_WSDL_LOCATION;
    }
}
