/*
 * JAX-WS client service class that builds OrganizationService proxies from a WSDL bundled on the
 * classpath. A static block looks up the WSDL resource once, at class load. If the resource is
 * missing, the block saves a WebServiceException instead of failing, and the no-argument
 * constructor throws that saved exception. The getOrganizationPort11 methods then ask the runtime
 * for a proxy bound to the OrganizationPort11 port.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "OrganizationService-AuthToken-v10.0.2.7",
                  targetNamespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                  wsdlLocation = "/META-INF/wsdl/v10_0_2_7/OrganizationService.wsdl")
public class OrganizationServiceAuthTokenV10022 extends Service {

    /**
     * Set once by the static block; it is null exactly when the exception field below is non-null.
     */
    private static final URL     ORGANIZATIONSERVICEAUTHTOKENV10022_WSDL_LOCATION;
    private static final WebServiceException ORGANIZATIONSERVICEAUTHTOKENV10022_EXCEPTION;
    private static final QName   ORGANIZATIONSERVICEAUTHTOKENV10022_QNAME = new QName("http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com",
                                                                         "OrganizationService-AuthToken-v10.0.2.7");

    static {
        URL url = OrganizationServiceAuthTokenV10022.class.getResource("/META-INF/wsdl/v10_0_2_7/OrganizationService.wsdl");
        WebServiceException e = null;
        if (url == null) {
            e = new WebServiceException("Cannot find '/META-INF/wsdl/v10_0_2_7/OrganizationService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        ORGANIZATIONSERVICEAUTHTOKENV10022_WSDL_LOCATION = url;
        ORGANIZATIONSERVICEAUTHTOKENV10022_EXCEPTION = e;
    }

    public OrganizationServiceAuthTokenV10022() {
        // __getWsdlLocation runs before the superclass constructor, so a missing WSDL throws here
        // rather than building a Service with a null location.
        super(__getWsdlLocation(), ORGANIZATIONSERVICEAUTHTOKENV10022_QNAME);
    }

    /**
     * This constructor skips the classpath check, letting callers supply their own WSDL location
     * and service name.
     */
    public OrganizationServiceAuthTokenV10022(URL wsdlLocation, QName serviceName) {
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
        return super.getPort(new QName("http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com", "OrganizationPort11"), OrganizationService.class, features);
    }

    /**
     * Rethrows the same saved exception instance on every call while the WSDL is missing.
     */
    private static java.net.URL __getWsdlLocation() {
        if (ORGANIZATIONSERVICEAUTHTOKENV10022_EXCEPTION!= null) {
            throw ORGANIZATIONSERVICEAUTHTOKENV10022_EXCEPTION;
        }
        return ORGANIZATIONSERVICEAUTHTOKENV10022_WSDL_LOCATION;
    }

}
