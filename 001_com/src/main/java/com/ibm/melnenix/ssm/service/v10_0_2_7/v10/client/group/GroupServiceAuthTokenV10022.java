package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "GroupService-AuthToken-v10.0.2.7",
    targetNamespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com",
    wsdlLocation = "/META-INF/wsdl/v10_0_2_7/GroupService.wsdl")
public class GroupServiceAuthTokenV10022
    extends Service
{

    private final static URL GROUPSERVICEAUTHTOKENV10022_WSDL_LOCATION;
    private final static WebServiceException GROUPSERVICEAUTHTOKENV10022_EXCEPTION;
    private final static QName GROUPSERVICEAUTHTOKENV10022_QNAME = new QName("http://group.v10_0_2_7.service.ssm.melnenix.ibm.com", "GroupService-AuthToken-v10.0.2.7");

    static {
        // The path is resolved from the classpath root, and the result is null when the resource
        // is absent.
        GROUPSERVICEAUTHTOKENV10022_WSDL_LOCATION = GroupServiceAuthTokenV10022.class.getResource("/META-INF/wsdl/v10_0_2_7/GroupService.wsdl");
        WebServiceException e = null;
        // The exception is stored here rather than thrown, so class initialisation succeeds and
        // the constructor that takes a URL stays usable.
        if (GROUPSERVICEAUTHTOKENV10022_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/META-INF/wsdl/v10_0_2_7/GroupService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        GROUPSERVICEAUTHTOKENV10022_EXCEPTION = e;
    }

    /**
     * Throws the stored WebServiceException before Service's constructor runs when the WSDL was
     * not found at load time.
     */
    public GroupServiceAuthTokenV10022() {
        super(__getWsdlLocation(), GROUPSERVICEAUTHTOKENV10022_QNAME);
    }

    public GroupServiceAuthTokenV10022(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * @return
     *     returns GroupService
     */
    @WebEndpoint(name = "GroupPort11")
    public GroupService getGroupPort11() {
        // Builds a new port QName on each call. The returned proxy exposes the operations of the
        // GroupService interface.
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

    /**
     * Guards the default constructor. It rethrows the same exception instance on every attempt, so
     * each failing construction reports the one error recorded at load time.
     */
    private static URL __getWsdlLocation() {
        if (GROUPSERVICEAUTHTOKENV10022_EXCEPTION!= null) {
            throw GROUPSERVICEAUTHTOKENV10022_EXCEPTION;
        }
        return GROUPSERVICEAUTHTOKENV10022_WSDL_LOCATION;
    }

}
