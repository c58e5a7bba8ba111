/*
 * Offers a JAX-WS Service for the organization web service, using the same service name and
 * bundled WSDL as OrganizationServiceV10022, so both classes reach the same WSDL service and port.
 * The static initializer resolves the WSDL from the classpath once. If it is absent, a
 * WebServiceException is stored and thrown only when the no-argument constructor asks
 * __getWsdlLocation for the location. Clients then call getOrganizationPort11 to obtain an
 * OrganizationService proxy.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "OrganizationService-v10.0.2.2", targetNamespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", wsdlLocation = "/META-INF/wsdl/v10_0_2_2/OrganizationService.wsdl")
public class OrganizationServiceV10030
    extends Service
{

    private final static URL ORGANIZATIONSERVICEV10030_WSDL_LOCATION;
    /**
     * After class initialization, exactly one of this field and the location field is non-null.
     */
    private final static WebServiceException ORGANIZATIONSERVICEV10030_EXCEPTION;
    private final static QName ORGANIZATIONSERVICEV10030_QNAME = new QName("http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", "OrganizationService-v10.0.2.2");

    static {
        ORGANIZATIONSERVICEV10030_WSDL_LOCATION = OrganizationServiceV10030.class.getResource("/META-INF/wsdl/v10_0_2_2/OrganizationService.wsdl");
        WebServiceException e = null;
        if (ORGANIZATIONSERVICEV10030_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/META-INF/wsdl/v10_0_2_2/OrganizationService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        ORGANIZATIONSERVICEV10030_EXCEPTION = e;
    }

    public OrganizationServiceV10030() {
        super(__getWsdlLocation(), ORGANIZATIONSERVICEV10030_QNAME);
    }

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
        return super.getPort(new QName("http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", "OrganizationPort11"), OrganizationService.class);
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
        // Calling with no features passes an empty array, which leaves every supported feature at
        // its default.
        return super.getPort(new QName("http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", "OrganizationPort11"), OrganizationService.class, features);
    }

    private static URL __getWsdlLocation() {
        // Rethrows the same exception instance on every failed construction, since it was created
        // once at class load.
        if (ORGANIZATIONSERVICEV10030_EXCEPTION!= null) {
            throw ORGANIZATIONSERVICEV10030_EXCEPTION;
        }
        return ORGANIZATIONSERVICEV10030_WSDL_LOCATION;
    }

}
