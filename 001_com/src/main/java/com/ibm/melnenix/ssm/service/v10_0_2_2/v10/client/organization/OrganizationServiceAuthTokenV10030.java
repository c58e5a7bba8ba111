package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "OrganizationService-AuthToken-v10.0.2.2", targetNamespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", wsdlLocation = "/META-INF/wsdl/v10_0_2_2/OrganizationService.wsdl")
public class OrganizationServiceAuthTokenV10030
    extends Service
{

    private final static URL ORGANIZATIONSERVICEAUTHTOKENV10030_WSDL_LOCATION;
    /**
     * Non-null only when the WSDL resource was not found; it holds that error until the
     * no-argument constructor asks for the location.
     */
    private final static WebServiceException ORGANIZATIONSERVICEAUTHTOKENV10030_EXCEPTION;
    /**
     * Service name used by the no-argument constructor; it differs from the two plain organization
     * service classes only by the AuthToken part.
     */
    private final static QName ORGANIZATIONSERVICEAUTHTOKENV10030_QNAME = new QName("http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com", "OrganizationService-AuthToken-v10.0.2.2");

    static {
        ORGANIZATIONSERVICEAUTHTOKENV10030_WSDL_LOCATION = OrganizationServiceAuthTokenV10030.class.getResource("/META-INF/wsdl/v10_0_2_2/OrganizationService.wsdl");
        WebServiceException e = null;
        if (ORGANIZATIONSERVICEAUTHTOKENV10030_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/META-INF/wsdl/v10_0_2_2/OrganizationService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        ORGANIZATIONSERVICEAUTHTOKENV10030_EXCEPTION = e;
    }

    public OrganizationServiceAuthTokenV10030() {
        // __getWsdlLocation is evaluated as an argument before the Service constructor runs, so a
        // missing WSDL surfaces here as the stored WebServiceException.
        super(__getWsdlLocation(), ORGANIZATIONSERVICEAUTHTOKENV10030_QNAME);
    }

    /**
     * Skips the classpath check entirely; the caller supplies both the WSDL URL and the service
     * name.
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
        if (ORGANIZATIONSERVICEAUTHTOKENV10030_EXCEPTION!= null) {
            throw ORGANIZATIONSERVICEAUTHTOKENV10030_EXCEPTION;
        }
        return ORGANIZATIONSERVICEAUTHTOKENV10030_WSDL_LOCATION;
    }

}
