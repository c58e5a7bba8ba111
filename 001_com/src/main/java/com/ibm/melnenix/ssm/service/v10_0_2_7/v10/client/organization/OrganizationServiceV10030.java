/*
 * A JAX-WS client whose service name, WSDL and OrganizationPort11 port match
 * OrganizationServiceV10022, differing only in its class and constant names. The WSDL URL is
 * looked up once, when the class loads. A missing resource is saved as a WebServiceException,
 * which the no-argument constructor throws. The two-argument constructor accepts any location and
 * service name. Both getOrganizationPort11 overloads return an OrganizationService proxy for the
 * same port.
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
public class OrganizationServiceV10030 extends Service {

    /**
     * Stays null if getResource finds nothing; the static block then records an exception instead.
     */
    private final static URL ORGANIZATIONSERVICEV10030_WSDL_LOCATION;
    private final static WebServiceException ORGANIZATIONSERVICEV10030_EXCEPTION;
    private final static QName ORGANIZATIONSERVICEV10030_QNAME = new QName("http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com", "OrganizationService-v10.0.2.7");

    static {
        // Resolved from the classpath root because of the leading slash.
        ORGANIZATIONSERVICEV10030_WSDL_LOCATION = com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization.OrganizationServiceV10030.class.getResource("/META-INF/wsdl/v10_0_2_7/OrganizationService.wsdl");
        WebServiceException e = null;
        if (ORGANIZATIONSERVICEV10030_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/META-INF/wsdl/v10_0_2_7/OrganizationService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        // Holds null on success, which lets __getWsdlLocation return the URL.
        ORGANIZATIONSERVICEV10030_EXCEPTION = e;
    }

    public OrganizationServiceV10030() {
        // Fails here, not at class load, when the WSDL was missing.
        super(__getWsdlLocation(), ORGANIZATIONSERVICEV10030_QNAME);
    }

    /**
     * No lookup check is made; the arguments go straight to Service.
     */
    public OrganizationServiceV10030(URL wsdlLocation, QName serviceName) {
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
        // Features the caller does not list take their default values.
        return super.getPort(new QName("http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com", "OrganizationPort11"), OrganizationService.class, features);
    }

    /**
     * Throws the saved exception each time it is called after a failed lookup.
     */
    private static URL __getWsdlLocation() {
        if (ORGANIZATIONSERVICEV10030_EXCEPTION!= null) {
            throw ORGANIZATIONSERVICEV10030_EXCEPTION;
        }
        return ORGANIZATIONSERVICEV10030_WSDL_LOCATION;
    }
}
