package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "GroupService-AuthToken-v10.0.2.7", targetNamespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", wsdlLocation = "/META-INF/wsdl/v10_0_2_7/GroupService.wsdl")
public class GroupServiceAuthTokenV10030
    extends Service
{

    private final static URL GROUPSERVICEAUTHTOKENV10030_WSDL_LOCATION;
    /**
     * Holds the error for a missing WSDL, or null when the resource was found; it is set once in
     * the static block.
     */
    private final static WebServiceException GROUPSERVICEAUTHTOKENV10030_EXCEPTION;
    private final static QName GROUPSERVICEAUTHTOKENV10030_QNAME = new QName("http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", "GroupService-AuthToken-v10.0.2.7");

    static {
        // Class.getResource returns null rather than throwing when the resource is absent, so the
        // null check below decides the outcome.
        GROUPSERVICEAUTHTOKENV10030_WSDL_LOCATION = GroupServiceAuthTokenV10030.class.getResource("/META-INF/wsdl/v10_0_2_7/GroupService.wsdl");
        WebServiceException e = null;
        if (GROUPSERVICEAUTHTOKENV10030_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/META-INF/wsdl/v10_0_2_7/GroupService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        GROUPSERVICEAUTHTOKENV10030_EXCEPTION = e;
    }

    public GroupServiceAuthTokenV10030() {
        // __getWsdlLocation runs before the superclass constructor, so a missing WSDL surfaces
        // here as the stored WebServiceException.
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
        return super.getPort(new QName("http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", "GroupPort11"), GroupService.class);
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
        // This uses the same port as the no-argument overload, and each feature overrides that
        // feature's default on the returned proxy.
        return super.getPort(new QName("http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", "GroupPort11"), GroupService.class, features);
    }

    private static URL __getWsdlLocation() {
        if (GROUPSERVICEAUTHTOKENV10030_EXCEPTION!= null) {
            throw GROUPSERVICEAUTHTOKENV10030_EXCEPTION;
        }
        return GROUPSERVICEAUTHTOKENV10030_WSDL_LOCATION;
    }

}
