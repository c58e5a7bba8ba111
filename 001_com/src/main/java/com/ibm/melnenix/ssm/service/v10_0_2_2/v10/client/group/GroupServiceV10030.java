package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "GroupService-v10.0.2.2", 
                  wsdlLocation = "/META-INF/wsdl/v10_0_2_2/GroupService.wsdl",
                  targetNamespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com") 
public class GroupServiceV10030 extends Service {

    private final static URL GROUPSERVICEV10030_WSDL_LOCATION;
    private final static WebServiceException GROUPSERVICEV10030_EXCEPTION;
    /**
     * Identical to the service QName in GroupServiceV10022; only the Java class differs.
     */
    private final static QName GROUPSERVICEV10030_QNAME = new QName("http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", "GroupService-v10.0.2.2");

    static {
        // A null result means the WSDL is not on the classpath; the check below records that case.
        GROUPSERVICEV10030_WSDL_LOCATION = GroupServiceV10030.class.getResource("/META-INF/wsdl/v10_0_2_2/GroupService.wsdl");
        WebServiceException e = null;
        if (GROUPSERVICEV10030_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/META-INF/wsdl/v10_0_2_2/GroupService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        // Deferring the failure this way keeps class initialization from throwing an error on a
        // missing WSDL.
        GROUPSERVICEV10030_EXCEPTION = e;
    }

    public GroupServiceV10030() {
        // Throws the recorded WebServiceException here when the WSDL was not found at class load.
        super(__getWsdlLocation(), GROUPSERVICEV10030_QNAME);
    }

    public GroupServiceV10030(URL wsdlLocation, QName serviceName) {
        // No null check is done on either argument before handing them to Service.
        super(wsdlLocation, serviceName);
    }

    /**
     *
     * @return
     *     returns GroupService
     */
    @WebEndpoint(name = "GroupPort11") 
    public GroupService getGroupPort11() {
        // Returns a dynamic proxy implementing GroupService for the GroupPort11 port of this
        // service.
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
        // Same port lookup as above, with the given WebServiceFeature set applied to the proxy.
        return super.getPort(new QName("http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", "GroupPort11"), GroupService.class, features);
    }

    private static URL __getWsdlLocation() {
        // The only failure path; otherwise the cached non-null URL is returned.
        if (GROUPSERVICEV10030_EXCEPTION != null) {
            throw GROUPSERVICEV10030_EXCEPTION;
        }
        return GROUPSERVICEV10030_WSDL_LOCATION;
    }

}
