package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "GroupService-v10.0.2.7", targetNamespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", wsdlLocation = "/META-INF/wsdl/v10_0_2_7/GroupService.wsdl")
public class GroupServiceV10030
    extends Service
{

    private final static URL GROUPSERVICEV10030_WSDL_LOCATION;
    /**
     * Captured once at class load; it is non-null exactly when the WSDL resource could not be
     * located.
     */
    private final static WebServiceException GROUPSERVICEV10030_EXCEPTION;
    private final static QName GROUPSERVICEV10030_QNAME = new QName("http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", "GroupService-v10.0.2.7");

    static {
        GROUPSERVICEV10030_WSDL_LOCATION = GroupServiceV10030 .class.getResource("/META-INF/wsdl/v10_0_2_7/GroupService.wsdl");
        WebServiceException e = null;
        if (GROUPSERVICEV10030_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/META-INF/wsdl/v10_0_2_7/GroupService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        GROUPSERVICEV10030_EXCEPTION = e;
    }

    public GroupServiceV10030() {
        // If the WSDL was missing, this throws the saved WebServiceException before Service is
        // constructed, and the same instance is thrown each time.
        super(__getWsdlLocation(), GROUPSERVICEV10030_QNAME);
    }

    public GroupServiceV10030(URL wsdlLocation, QName serviceName) {
        // Both arguments go directly to Service, so a missing classpath WSDL does not affect this
        // path.
        super(wsdlLocation, serviceName);
    }

    /**
     * 
     * @return
     *     returns GroupService
     */
    @WebEndpoint(name = "GroupPort11")
    public GroupService getGroupPort11() {
        // Returns a proxy typed to the GroupService interface for the GroupPort11 endpoint
        // declared in the WSDL.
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
        return super.getPort(new QName("http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", "GroupPort11"), GroupService.class, features);
    }

    private static URL __getWsdlLocation() {
        if (GROUPSERVICEV10030_EXCEPTION!= null) {
            throw GROUPSERVICEV10030_EXCEPTION;
        }
        return GROUPSERVICEV10030_WSDL_LOCATION;
    }

}
