/*
 * JAX-WS service class that clients instantiate to obtain a GroupService proxy. The WSDL is looked
 * up once on the classpath when the class loads. If it is missing, the error is stored rather than
 * thrown, and only the no-argument constructor rethrows it. The two-argument constructor accepts
 * any WSDL URL and service name.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

/**
 * Security Administration Service Web Service Port for GroupService
 * 
 */
@WebServiceClient(name = "GroupService-AuthToken-v10.0.2.2", targetNamespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", wsdlLocation = "/META-INF/wsdl/v10_0_2_2/GroupService.wsdl")
public class GroupServiceAuthTokenV10022
    extends Service
{

    private final static URL GROUPSERVICEAUTHTOKENV10022_WSDL_LOCATION;
    /**
     * Holds the missing-WSDL error, or null when the resource was found, and is set exactly once
     * in the static block.
     */
    private final static WebServiceException GROUPSERVICEAUTHTOKENV10022_EXCEPTION;
    private final static QName GROUPSERVICEAUTHTOKENV10022_QNAME = new QName("http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", "GroupService-AuthToken-v10.0.2.2");

    static {
        GROUPSERVICEAUTHTOKENV10022_WSDL_LOCATION = GroupServiceAuthTokenV10022 .class.getResource("/META-INF/wsdl/v10_0_2_2/GroupService.wsdl");
        WebServiceException e = null;
        // getResource returns null when the path is not on the classpath.
        if (GROUPSERVICEAUTHTOKENV10022_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/META-INF/wsdl/v10_0_2_2/GroupService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        GROUPSERVICEAUTHTOKENV10022_EXCEPTION = e;
    }

    public GroupServiceAuthTokenV10022() {
        super(__getWsdlLocation(), GROUPSERVICEAUTHTOKENV10022_QNAME);
    }

    public GroupServiceAuthTokenV10022(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * 
     * @return
     *     returns GroupService
     */
    @WebEndpoint(name = "GroupPort11")
    public GroupService getGroupPort11() {
        // The port QName has to use GroupPort11 in the service's namespace, or getPort cannot
        // match it against the WSDL.
        return super.getPort(new QName("http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", "GroupPort11"), GroupService.class);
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
        return super.getPort(new QName("http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", "GroupPort11"), GroupService.class, features);
    }

    private static URL __getWsdlLocation() {
        if (GROUPSERVICEAUTHTOKENV10022_EXCEPTION!= null) {
            // Because the throw is deferred to construction, class loading does not fail, and the
            // URL constructor still works without the bundled WSDL.
            throw GROUPSERVICEAUTHTOKENV10022_EXCEPTION;
        }
        return GROUPSERVICEAUTHTOKENV10022_WSDL_LOCATION;
    }

}
