/*
 * A JAX-WS client service that finds its bundled WSDL on the classpath once, when the class loads,
 * and builds proxies for the one port it declares. A missing WSDL is stored as an exception
 * instead of being thrown during class initialization. The no-argument constructor rethrows that
 * stored exception. The two-argument constructor skips the lookup and uses whatever location and
 * service name the caller gives.
 */
package com.ibm.melnenix.ssm.service.v10.client.organization;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "OrganizationService-v10.0.2.0", targetNamespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", wsdlLocation = "/META-INF/wsdl/v10_0_2_0/OrganizationService.wsdl")
public class OrganizationServiceV10020
    extends Service
{

    /**
     * The lookup result, which is null when the resource is not on the classpath.
     */
    private final static URL ORGANIZATIONSERVICEV10020_WSDL_LOCATION;
    /**
     * Holds the failure to report when the WSDL was not found, and null otherwise.
     */
    private final static WebServiceException ORGANIZATIONSERVICEV10020_EXCEPTION;
    private final static QName ORGANIZATIONSERVICEV10020_QNAME = new QName("http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", "OrganizationService-v10.0.2.0");

    static {
        // The leading slash makes the path absolute from the classpath root rather than relative
        // to this package.
        ORGANIZATIONSERVICEV10020_WSDL_LOCATION = OrganizationServiceV10020.class.getResource("/META-INF/wsdl/v10_0_2_0/OrganizationService.wsdl");
        WebServiceException e = null;
        if (ORGANIZATIONSERVICEV10020_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/META-INF/wsdl/v10_0_2_0/OrganizationService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        // Storing the exception, not throwing it, leaves the class usable through the two-argument
        // constructor even when the bundled WSDL is missing.
        ORGANIZATIONSERVICEV10020_EXCEPTION = e;
    }

    public OrganizationServiceV10020() {
        // Fails here, at construction, if the static lookup found no WSDL.
        super(__getWsdlLocation(), ORGANIZATIONSERVICEV10020_QNAME);
    }

    public OrganizationServiceV10020(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * 
     * @return
     *     returns OrganizationService
     */
    @WebEndpoint(name = "OrganizationPort11")
    public OrganizationService getOrganizationPort11() {
        // The port name must match a port in the WSDL under the same namespace as the service, or
        // getPort cannot resolve it.
        return super.getPort(new QName("http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", "OrganizationPort11"), OrganizationService.class);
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
        // Any feature not listed here keeps its default value on the returned proxy.
        return super.getPort(new QName("http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", "OrganizationPort11"), OrganizationService.class, features);
    }

    /**
     * Gives the no-argument constructor its location, or throws the exception recorded when the
     * class loaded.
     */
    private static URL __getWsdlLocation() {
        if (ORGANIZATIONSERVICEV10020_EXCEPTION!= null) {
            throw ORGANIZATIONSERVICEV10020_EXCEPTION;
        }
        return ORGANIZATIONSERVICEV10020_WSDL_LOCATION;
    }

}
