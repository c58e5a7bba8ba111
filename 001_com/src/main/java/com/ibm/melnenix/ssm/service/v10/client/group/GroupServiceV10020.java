package com.ibm.melnenix.ssm.service.v10.client.group;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "GroupService-v10.0.2.0", targetNamespace = "http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", wsdlLocation = "/META-INF/wsdl/v10_0_2_0/GroupService.wsdl")
public class GroupServiceV10020
    extends Service
{

    private static final URL GROUPSERVICEV10020_WSDL_LOCATION;
    private static final WebServiceException GROUPSERVICEV10020_EXCEPTION;
    private static final QName GROUPSERVICEV10020_QNAME = new QName("http://group.v10_0_2_0.service.ssm.melnenix.ibm.com", "GroupService-v10.0.2.0");

    static {
        // getResource returns null, not an exception, when the path is absent from the classpath;
        // the null test below depends on that.
        GROUPSERVICEV10020_WSDL_LOCATION = GroupServiceV10020 .class.getResource("/META-INF/wsdl/v10_0_2_0/GroupService.wsdl");
        WebServiceException e = null;
        if (GROUPSERVICEV10020_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/META-INF/wsdl/v10_0_2_0/GroupService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        GROUPSERVICEV10020_EXCEPTION = e;
    }

    public GroupServiceV10020() {
        super(__getWsdlLocation(), GROUPSERVICEV10020_QNAME);
    }

    public GroupServiceV10020(URL wsdlLocation, QName serviceName) {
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

    /**
     * Runs inside the default constructor's super call, so a missing WSDL throws the stored
     * WebServiceException before Service is set up.
     */
    private static URL __getWsdlLocation() {
        if (GROUPSERVICEV10020_EXCEPTION!= null) {
            throw GROUPSERVICEV10020_EXCEPTION;
        }
        return GROUPSERVICEV10020_WSDL_LOCATION;
    }

}
