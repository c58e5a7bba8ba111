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
public class GroupServiceV10022 extends Service {

    private final static URL GROUPSERVICEV10022_WSDL_LOCATION;
    private final static WebServiceException GROUPSERVICEV10022_EXCEPTION;
    /**
     * Same namespace and local part as GroupServiceV10030's QName, so both classes address one
     * service element in the shared WSDL.
     */
    private final static QName GROUPSERVICEV10022_QNAME = new QName("http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", "GroupService-v10.0.2.2");

    static {
        // Resolved relative to the classpath root because of the leading slash; null when no such
        // resource exists.
        GROUPSERVICEV10022_WSDL_LOCATION = GroupServiceV10022.class.getResource("/META-INF/wsdl/v10_0_2_2/GroupService.wsdl");
        WebServiceException e = null;
        if (GROUPSERVICEV10022_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/META-INF/wsdl/v10_0_2_2/GroupService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        // Left null on success, so __getWsdlLocation can treat a non-null value as the failure
        // signal.
        GROUPSERVICEV10022_EXCEPTION = e;
    }

    public GroupServiceV10022() {
        // __getWsdlLocation runs before the Service superclass constructor, so a missing WSDL
        // aborts construction with the stored exception.
        super(__getWsdlLocation(), GROUPSERVICEV10022_QNAME);
    }

    public GroupServiceV10022(URL wsdlLocation, QName serviceName) {
        // Caller-supplied values are passed straight through, which lets the client point at a
        // WSDL outside the classpath.
        super(wsdlLocation, serviceName);
    }

    /**
     *
     * @return
     *     returns GroupService
     */
    @WebEndpoint(name = "GroupPort11") 
    public GroupService getGroupPort11() {
        // getPort binds the proxy to the port named GroupPort11; a name absent from the WSDL
        // causes a runtime failure.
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
        // Features supplied here configure only the returned proxy, not the Service instance.
        return super.getPort(new QName("http://group.v10_0_2_2.service.ssm.melnenix.ibm.com", "GroupPort11"), GroupService.class, features);
    }

    private static URL __getWsdlLocation() {
        if (GROUPSERVICEV10022_EXCEPTION != null) {
            throw GROUPSERVICEV10022_EXCEPTION;
        }
        return GROUPSERVICEV10022_WSDL_LOCATION;
    }

}
