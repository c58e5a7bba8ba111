/*
 * JAX-WS service class that finds the bundled GroupService WSDL on the classpath and hands out
 * GroupService proxies for the GroupPort11 port. The static block resolves the WSDL once when the
 * class loads. If the WSDL is missing, the block stores a WebServiceException instead of throwing,
 * so the class still loads, and the no-argument constructor rethrows it through __getWsdlLocation.
 * The two-argument constructor skips the classpath lookup altogether.
 */
package com.ibm.melnenix.ssm.service.v10.client.group;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "GroupService-AuthToken-v10.0.2.0", targetNamespace = "http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", wsdlLocation = "/META-INF/wsdl/v10_0_2_0/GroupService.wsdl")
public class GroupServiceAuthTokenV10020
    extends Service
{

    private static final URL GROUPSERVICEAUTHTOKENV10020_WSDL_LOCATION;
    /**
     * Non-null only when the WSDL resource was not found; keeping it lets the failure surface when
     * an instance is built rather than as a class initialization error.
     */
    private static final WebServiceException GROUPSERVICEAUTHTOKENV10020_EXCEPTION;
    /**
     * The service QName differs from GroupServiceV10020's only in its local part, although both
     * classes read the same WSDL.
     */
    private static final QName GROUPSERVICEAUTHTOKENV10020_QNAME = new QName("http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", "GroupService-AuthToken-v10.0.2.0");

    static {
        GROUPSERVICEAUTHTOKENV10020_WSDL_LOCATION = GroupServiceAuthTokenV10020 .class.getResource("/META-INF/wsdl/v10_0_2_0/GroupService.wsdl");
        WebServiceException e = null;
        if (GROUPSERVICEAUTHTOKENV10020_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/META-INF/wsdl/v10_0_2_0/GroupService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        GROUPSERVICEAUTHTOKENV10020_EXCEPTION = e;
    }

    public GroupServiceAuthTokenV10020() {
        super(__getWsdlLocation(), GROUPSERVICEAUTHTOKENV10020_QNAME);
    }

    /**
     * Lets callers supply their own WSDL URL and service name, so the stored lookup failure is
     * never checked.
     */
    public GroupServiceAuthTokenV10020(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * 
     * @return
     *     returns GroupService
     */
    @WebEndpoint(name = "GroupPort11")
    public GroupService getGroupPort11() {
        return super.getPort(new QName("http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", "GroupPort11"), GroupService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns GroupService
     */
    @WebEndpoint(name = "GroupPort11")
    public GroupService getGroupPort11(WebServiceFeature... features) {
        return super.getPort(new QName("http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", "GroupPort11"), GroupService.class, features);
    }

    private static URL __getWsdlLocation() {
        if (GROUPSERVICEAUTHTOKENV10020_EXCEPTION!= null) {
            throw GROUPSERVICEAUTHTOKENV10020_EXCEPTION;
        }
        return GROUPSERVICEAUTHTOKENV10020_WSDL_LOCATION;
    }

}
