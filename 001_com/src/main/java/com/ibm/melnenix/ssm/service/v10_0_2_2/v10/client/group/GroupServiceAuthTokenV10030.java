/*
 * JAX-WS client entry point that yields GroupService proxies for the GroupPort11 endpoint
 * described by the bundled GroupService WSDL. The static initializer resolves the WSDL on the
 * classpath once, at class load. If the WSDL is missing, it stores an exception instead of
 * throwing, so the class still loads. That stored exception surfaces only when the no-argument
 * constructor calls __getWsdlLocation. The two-argument constructor skips that lookup entirely and
 * uses whatever URL and service name the caller passes.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "GroupService-AuthToken-v10.0.2.2", 
                  wsdlLocation = "/META-INF/wsdl/v10_0_2_2/GroupService.wsdl",
                  targetNamespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com") 
public class GroupServiceAuthTokenV10030 extends Service {

    private final static URL GROUPSERVICEAUTHTOKENV10030_WSDL_LOCATION;
    private final static WebServiceException GROUPSERVICEAUTHTOKENV10030_EXCEPTION;
    private final static QName GROUPSERVICEAUTHTOKENV10030_QNAME = new QName("http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", "GroupService-AuthToken-v10.0.2.2");

    static {
        // The leading slash makes the lookup start at the classpath root rather than this class's
        // package; a missing resource yields null here instead of an exception.
        GROUPSERVICEAUTHTOKENV10030_WSDL_LOCATION = GroupServiceAuthTokenV10030.class.getResource("/META-INF/wsdl/v10_0_2_2/GroupService.wsdl");
        WebServiceException e = null;
        if (GROUPSERVICEAUTHTOKENV10030_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/META-INF/wsdl/v10_0_2_2/GroupService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        // Assigned exactly once, as a final static requires; it is null whenever the resource was
        // found.
        GROUPSERVICEAUTHTOKENV10030_EXCEPTION = e;
    }

    public GroupServiceAuthTokenV10030() {
        super(__getWsdlLocation(), GROUPSERVICEAUTHTOKENV10030_QNAME);
    }

    public GroupServiceAuthTokenV10030(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     *
     * @return
     *     returns GroupService
     */
    @WebEndpoint(name = "GroupPort11") 
    public GroupService getGroupPort11() {
        // A fresh QName is built on each call; its namespace and port name must match a port in
        // the loaded WSDL, or getPort fails at runtime.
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
    public GroupService getGroupPort11(WebServiceFeature ... features) {
        // Any features not passed keep their defaults; an empty varargs array behaves like the
        // no-argument overload.
        return super.getPort(new QName("http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", "GroupPort11"), GroupService.class, features);
    }

    /**
     * Rethrows the same stored exception instance on every failed construction, so its stack trace
     * points at class initialization rather than at the caller.
     */
    private static URL __getWsdlLocation() {
        if (GROUPSERVICEAUTHTOKENV10030_EXCEPTION != null) {
            throw GROUPSERVICEAUTHTOKENV10030_EXCEPTION;
        }
        return GROUPSERVICEAUTHTOKENV10030_WSDL_LOCATION;
    }

}
