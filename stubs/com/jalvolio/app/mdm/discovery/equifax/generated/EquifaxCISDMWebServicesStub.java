/*
 * Shared body of the stand-ins for the Axis 1.4 (wsdl2java) stubs EquifaxCISDMWebServicesSoap_BindingStub
 * and EquifaxCISDMWebServicesSoap12Stub of the Equifax CIS DM web service, which this project does
 * not carry. It makes the real document/literal SOAP calls through Axis (operations Discovery,
 * Search and Details of namespace "EFXDMWS", SOAP action "EFXDMWS/<operation>"), sending the
 * headers set on the stub (the AuthHeader) and (de)serializing the beans of this package with Axis'
 * bean serializer. The element names of the beans follow their properties, not a WSDL.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

import javax.xml.namespace.QName;

import org.apache.axis.AxisEngine;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.JavaUtils;

/**
 * The SOAP 1.1 and 1.2 stubs share this one body and differ only in the SOAPConstants they pass
 * in, whereas wsdl2java gives each stub its own createCall.
 */
abstract class EquifaxCISDMWebServicesStub extends org.apache.axis.client.Stub
        implements EquifaxCISDMWebServicesSoap_PortType {

    static final String NS = "EFXDMWS";

    private static final Class<?>[] BEANS = {
        Match_String.class, Discovery_Result.class, DiscoveryResult.class,
        Search_Elements.class, Search_Result.class, SearchResult.class,
        EFXID.class, DetailsResult.class, Detail.class, Address.class, Annual_Sale.class,
        Contact_Info.class, NAICS.class, SIC.class, Non_FI.class
    };

    private static final Class<?>[] ARRAYS = {
        DiscoveryResult[].class, SearchResult[].class, Address[].class, Annual_Sale[].class,
        Contact_Info[].class, Non_FI[].class
    };

    private final SOAPConstants _soapVersion;

    EquifaxCISDMWebServicesStub(java.net.URL endpointURL, javax.xml.rpc.Service service,
                                SOAPConstants soapVersion) throws org.apache.axis.AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
        super.cachedEndpoint = endpointURL;
        _soapVersion = soapVersion;
    }

    private Call createCall(String operation, String requestElement, Class<?> requestClass,
                            String responseElement, Class<?> responseClass) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        try {
            Call call = super._createCall();
            if (super.maintainSessionSet) {
                call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null) {
                call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                call.setPassword(super.cachedPassword);
            }
            call.setTargetEndpointAddress(super.cachedEndpoint);
            if (super.cachedTimeout != null) {
                call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                call.setPortName(super.cachedPortName);
            }
            java.util.Enumeration<?> keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                call.setProperty(key, super.cachedProperties.get(key));
            }

            // The operation descriptor is built anew on every call, while wsdl2java stubs build
            // theirs once, statically, for the class.
            OperationDesc oper = new OperationDesc();
            oper.setName(operation);
            oper.addParameter(new ParameterDesc(new QName(NS, requestElement), ParameterDesc.IN,
                    new QName(NS, simpleName(requestClass)), requestClass, false, false));
            oper.setReturnType(new QName(NS, simpleName(responseClass)));
            oper.setReturnClass(responseClass);
            oper.setReturnQName(new QName(NS, responseElement));
            oper.setStyle(Style.DOCUMENT);
            oper.setUse(Use.LITERAL);

            call.setOperation(oper);
            call.setUseSOAPAction(true);
            call.setSOAPActionURI(NS + "/" + operation);
            call.setEncodingStyle(null);
            call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
            call.setProperty(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
            call.setSOAPVersion(_soapVersion);
            // registered once the call is literal, in the type mapping of literal messages
            for (Class<?> bean : BEANS) {
                QName qname = new QName(NS, simpleName(bean));
                call.registerTypeMapping(bean, qname, BeanSerializerFactory.class, BeanDeserializerFactory.class, false);
            }
            for (Class<?> array : ARRAYS) {
                QName qname = new QName(NS, "ArrayOf" + simpleName(array.getComponentType()));
                call.registerTypeMapping(array, qname, ArraySerializerFactory.class, ArrayDeserializerFactory.class, false);
            }
            call.setOperationName(new QName(NS, operation));
            setRequestHeaders(call);
            setAttachments(call);
            return call;
        } catch (Throwable t) {
            if (t instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException) t;
            }
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", t);
        }
    }

    private static String simpleName(Class<?> c) {
        String name = c.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private Object invoke(String operation, String requestElement, Object request,
                          String responseElement, Class<?> responseClass) throws java.rmi.RemoteException {
        Call call = createCall(operation, requestElement, request.getClass(), responseElement, responseClass);
        Object resp = call.invoke(new Object[] { request });
        if (resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException) resp;
        }
        extractAttachments(call);
        return resp;
    }

    public Discovery_Result discovery(Match_String parameters) throws java.rmi.RemoteException {
        Object resp = invoke("Discovery", "Discovery", parameters, "DiscoveryResponse", Discovery_Result.class);
        return (Discovery_Result) JavaUtils.convert(resp, Discovery_Result.class);
    }

    public Search_Result search(Search_Elements parameters) throws java.rmi.RemoteException {
        Object resp = invoke("Search", "Search", parameters, "SearchResponse", Search_Result.class);
        return (Search_Result) JavaUtils.convert(resp, Search_Result.class);
    }

    public DetailsResult details(EFXID parameters) throws java.rmi.RemoteException {
        Object resp = invoke("Details", "Details", parameters, "DetailsResponse", DetailsResult.class);
        return (DetailsResult) JavaUtils.convert(resp, DetailsResult.class);
    }
}
