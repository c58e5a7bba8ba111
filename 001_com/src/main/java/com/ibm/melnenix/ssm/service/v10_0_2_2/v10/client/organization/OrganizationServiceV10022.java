package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "OrganizationService-v10.0.2.2", targetNamespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", wsdlLocation = "/META-INF/wsdl/v10_0_2_2/OrganizationService.wsdl")
public class OrganizationServiceV10022
    extends Service
{

    private final static URL ORGANIZATIONSERVICEV10022_WSDL_LOCATION;
    private final static WebServiceException ORGANIZATIONSERVICEV10022_EXCEPTION;
    private final static QName ORGANIZATIONSERVICEV10022_QNAME = new QName("http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", "OrganizationService-v10.0.2.2");

    static {
        // Class.getResource with a leading slash resolves from the classpath root rather than from
        // this class's package, and returns null when nothing is found.
        ORGANIZATIONSERVICEV10022_WSDL_LOCATION = OrganizationServiceV10022.class.getResource("/META-INF/wsdl/v10_0_2_2/OrganizationService.wsdl");
        WebServiceException e = null;
        if (ORGANIZATIONSERVICEV10022_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/META-INF/wsdl/v10_0_2_2/OrganizationService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        ORGANIZATIONSERVICEV10022_EXCEPTION = e;
    }

    public OrganizationServiceV10022() {
        super(__getWsdlLocation(), ORGANIZATIONSERVICEV10022_QNAME);
    }

    /**
     * Lets callers point at another copy of the WSDL or another service name, bypassing the stored
     * lookup failure.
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
        // The port QName is rebuilt on each call and must match the port name declared under the
        // WSDL service.
        return super.getPort(new QName("http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", "OrganizationPort11"), OrganizationService.class, features);
    }

    private static URL __getWsdlLocation() {
        if (ORGANIZATIONSERVICEV10022_EXCEPTION!= null) {
            throw ORGANIZATIONSERVICEV10022_EXCEPTION;
        }
        return ORGANIZATIONSERVICEV10022_WSDL_LOCATION;
    }

}
