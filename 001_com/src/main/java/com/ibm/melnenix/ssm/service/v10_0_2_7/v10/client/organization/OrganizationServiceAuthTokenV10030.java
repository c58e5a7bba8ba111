/*
 * A JAX-WS client for the organization service, published under the auth-token service name. It
 * finds the WSDL on the classpath once, when the class loads, and hands out OrganizationService
 * proxies for the OrganizationPort11 port. If the lookup fails, the error is kept in a static
 * field instead of being thrown during class initialization, so the class still loads. The
 * no-argument constructor then throws the stored exception. The two-argument constructor skips
 * this check and uses whatever location and service name the caller passes in.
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
                  wsdlLocation = "/META-INF/wsdl/v10_0_2_7/OrganizationService.wsdl",
                  targetNamespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com") 
public class OrganizationServiceAuthTokenV10030 extends Service {

    /**
     * Null when the WSDL resource is not on the classpath; in that case the exception field below
     * is set instead.
     */
    private final static URL ORGANIZATIONSERVICEAUTHTOKENV10030_WSDL_LOCATION;
    private final static WebServiceException ORGANIZATIONSERVICEAUTHTOKENV10030_EXCEPTION;
    private final static QName ORGANIZATIONSERVICEAUTHTOKENV10030_QNAME = new QName("http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com", "OrganizationService-AuthToken-v10.0.2.7");

    static {
        // The leading slash makes getResource resolve from the classpath root rather than from
        // this class's package.
        ORGANIZATIONSERVICEAUTHTOKENV10030_WSDL_LOCATION = com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization.OrganizationServiceAuthTokenV10030.class.getResource("/META-INF/wsdl/v10_0_2_7/OrganizationService.wsdl");
        WebServiceException e = null;
        if (ORGANIZATIONSERVICEAUTHTOKENV10030_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/META-INF/wsdl/v10_0_2_7/OrganizationService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        // Set through the local variable so that the final field is assigned exactly once, whether
        // the lookup failed or succeeded.
        ORGANIZATIONSERVICEAUTHTOKENV10030_EXCEPTION = e;
    }

    public OrganizationServiceAuthTokenV10030() {
        // __getWsdlLocation is evaluated as an argument before the superclass constructor runs, so
        // a missing WSDL fails here with the stored WebServiceException.
        super(__getWsdlLocation(), ORGANIZATIONSERVICEAUTHTOKENV10030_QNAME);
    }

    /**
     * No classpath check is made here; a null or wrong location is handled entirely by Service.
     */
    public OrganizationServiceAuthTokenV10030(URL wsdlLocation, QName serviceName) {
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
        // Any feature not passed in keeps its default; with no features given, this behaves like
        // the no-argument overload.
        return super.getPort(new QName("http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com", "OrganizationPort11"), OrganizationService.class, features);
    }

    /**
     * Throws the same stored exception instance on every call, so repeated construction after a
     * failed lookup fails identically each time.
     */
    private static URL __getWsdlLocation() {
        if (ORGANIZATIONSERVICEAUTHTOKENV10030_EXCEPTION!= null) {
            throw ORGANIZATIONSERVICEAUTHTOKENV10030_EXCEPTION;
        }
        return ORGANIZATIONSERVICEAUTHTOKENV10030_WSDL_LOCATION;
    }
}
