package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "GroupService-v10.0.2.7", targetNamespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", wsdlLocation = "/META-INF/wsdl/v10_0_2_7/GroupService.wsdl")
public class GroupServiceV10022
    extends Service
{

    private final static URL GROUPSERVICEV10022_WSDL_LOCATION;
    /**
     * Null when the WSDL was found; otherwise it is the exception the default constructor rethrows
     * on every attempt.
     */
    private final static WebServiceException GROUPSERVICEV10022_EXCEPTION;
    private final static QName GROUPSERVICEV10022_QNAME = new QName("http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", "GroupService-v10.0.2.7");

    static {
        // A missing resource yields null from getResource, which the next check turns into a
        // stored exception.
        GROUPSERVICEV10022_WSDL_LOCATION = GroupServiceV10022 .class.getResource("/META-INF/wsdl/v10_0_2_7/GroupService.wsdl");
        WebServiceException e = null;
        if (GROUPSERVICEV10022_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/META-INF/wsdl/v10_0_2_7/GroupService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        GROUPSERVICEV10022_EXCEPTION = e;
    }

    public GroupServiceV10022() {
        super(__getWsdlLocation(), GROUPSERVICEV10022_QNAME);
    }

    public GroupServiceV10022(URL wsdlLocation, QName serviceName) {
        // Use this when the WSDL is not on the classpath; the deferred lookup error is never
        // consulted here.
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
        // Builds the port QName afresh on each call and passes the features straight through to
        // Service.getPort.
        return super.getPort(new QName("http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", "GroupPort11"), GroupService.class, features);
    }

    private static URL __getWsdlLocation() {
        if (GROUPSERVICEV10022_EXCEPTION!= null) {
            throw GROUPSERVICEV10022_EXCEPTION;
        }
        return GROUPSERVICEV10022_WSDL_LOCATION;
    }

}
