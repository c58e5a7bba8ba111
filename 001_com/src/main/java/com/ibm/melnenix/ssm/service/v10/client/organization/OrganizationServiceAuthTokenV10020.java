/*
 * Gives clients a proxy for the organization web service. A static initializer looks up the WSDL
 * on the classpath once and, if it is missing, keeps the failure instead of throwing it. The
 * no-argument constructor then throws that failure, while the two-argument constructor takes the
 * WSDL URL and service name from the caller and skips the check. Both getOrganizationPort11
 * methods return an OrganizationService bound to port OrganizationPort11.
 */
package com.ibm.melnenix.ssm.service.v10.client.organization;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

/**
 * The wsdlLocation here and the resource path in the static block must name the same file.
 */
@WebServiceClient(name = "OrganizationService-AuthToken-v10.0.2.0", targetNamespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", wsdlLocation = "/META-INF/wsdl/v10_0_2_0/OrganizationService.wsdl")
public class OrganizationServiceAuthTokenV10020
    extends Service
{

    private final static URL ORGANIZATIONSERVICEAUTHTOKENV10020_WSDL_LOCATION;
    /**
     * Null when the WSDL was found; otherwise it holds the error that the no-argument constructor
     * throws.
     */
    private final static WebServiceException ORGANIZATIONSERVICEAUTHTOKENV10020_EXCEPTION;
    private final static QName ORGANIZATIONSERVICEAUTHTOKENV10020_QNAME = new QName("http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", "OrganizationService-AuthToken-v10.0.2.0");

    static {
        ORGANIZATIONSERVICEAUTHTOKENV10020_WSDL_LOCATION = OrganizationServiceAuthTokenV10020 .class.getResource("/META-INF/wsdl/v10_0_2_0/OrganizationService.wsdl");
        WebServiceException e = null;
        if (ORGANIZATIONSERVICEAUTHTOKENV10020_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/META-INF/wsdl/v10_0_2_0/OrganizationService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        // Throwing here would fail class initialization and make even the two-argument constructor
        // unusable.
        ORGANIZATIONSERVICEAUTHTOKENV10020_EXCEPTION = e;
    }

    public OrganizationServiceAuthTokenV10020() {
        // The location check runs while the arguments are evaluated, before the Service is built.
        super(__getWsdlLocation(), ORGANIZATIONSERVICEAUTHTOKENV10020_QNAME);
    }

    public OrganizationServiceAuthTokenV10020(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * 
     * @return
     *     returns OrganizationService
     */
    @WebEndpoint(name = "OrganizationPort11")
    public OrganizationService getOrganizationPort11() {
        // The port name must match the WSDL's port under this service's namespace.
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
        return super.getPort(new QName("http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com", "OrganizationPort11"), OrganizationService.class, features);
    }

    private static URL __getWsdlLocation() {
        if (ORGANIZATIONSERVICEAUTHTOKENV10020_EXCEPTION!= null) {
            // Rethrows the same stored exception on every call.
            throw ORGANIZATIONSERVICEAUTHTOKENV10020_EXCEPTION;
        }
        return ORGANIZATIONSERVICEAUTHTOKENV10020_WSDL_LOCATION;
    }

}
