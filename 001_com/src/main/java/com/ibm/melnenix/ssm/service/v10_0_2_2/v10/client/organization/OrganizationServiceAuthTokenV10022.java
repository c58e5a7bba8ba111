/*
 * Loads the bundled OrganizationService WSDL from the classpath once, when the class loads, and
 * hands out proxies for its OrganizationPort11 port. If the resource is missing, the static block
 * stores an exception instead of throwing, so the class still loads. The no-argument constructor
 * then throws that stored exception. The two-argument constructor skips the bundled WSDL and uses
 * the caller's location and service name.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "OrganizationService-AuthToken-v10.0.2.2", 
                  wsdlLocation = "/META-INF/wsdl/v10_0_2_2/OrganizationService.wsdl",
                  targetNamespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com") 
public class OrganizationServiceAuthTokenV10022 extends Service
{

    private final static URL ORGANIZATIONSERVICEAUTHTOKENV10022_WSDL_LOCATION;
    private final static WebServiceException ORGANIZATIONSERVICEAUTHTOKENV10022_EXCEPTION;
    private final static QName ORGANIZATIONSERVICEAUTHTOKENV10022_QNAME = new QName("http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", "OrganizationService-AuthToken-v10.0.2.2");

    static {
        ORGANIZATIONSERVICEAUTHTOKENV10022_WSDL_LOCATION = OrganizationServiceAuthTokenV10022.class.getResource("/META-INF/wsdl/v10_0_2_2/OrganizationService.wsdl");
        WebServiceException e = null;
        // getResource returns null when the WSDL is not on the classpath.
        if (ORGANIZATIONSERVICEAUTHTOKENV10022_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/META-INF/wsdl/v10_0_2_2/OrganizationService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        // Assigned exactly once, as a static final field requires. It stays null when the WSDL was
        // found.
        ORGANIZATIONSERVICEAUTHTOKENV10022_EXCEPTION = e;
    }

    public OrganizationServiceAuthTokenV10022() {
        // The WSDL check runs inside the super argument because the super call must be the first
        // statement. A missing WSDL therefore fails construction with the stored
        // WebServiceException.
        super(__getWsdlLocation(), ORGANIZATIONSERVICEAUTHTOKENV10022_QNAME);
    }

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
        // The port name must match a port in the WSDL, or getPort cannot bind the proxy.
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
        return super.getPort(new QName("http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", "OrganizationPort11"), OrganizationService.class, features);
    }

    private static URL __getWsdlLocation() {
        if (ORGANIZATIONSERVICEAUTHTOKENV10022_EXCEPTION!= null) {
            // Each call throws the same stored exception instance.
            throw ORGANIZATIONSERVICEAUTHTOKENV10022_EXCEPTION;
        }
        return ORGANIZATIONSERVICEAUTHTOKENV10022_WSDL_LOCATION;
    }

}
