/*
 * Supplies client stubs for a remote SOAP service that has two ports, a SOAP 1.1 binding and a
 * SOAP 1.2 binding, on top of the Axis client Service. Each port keeps its own mutable endpoint
 * address and port-name fields. The no-argument getters parse the stored address into a URL and
 * pass it to the URL overloads, which build the stub and label it with the stored port name. The
 * generic getPort methods choose a port by endpoint interface or by port QName, and
 * setEndpointAddress chooses one by port name. Every getter builds a new stub, so a changed
 * address or name affects only stubs created afterwards.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

public class EquifaxCISDMWebServicesLocator extends org.apache.axis.client.Service implements com.jalvolio.app.mdm.discovery.equifax.generated.EquifaxCISDMWebServices {

    public EquifaxCISDMWebServicesLocator() {
    }


    /**
     * Passes the given engine configuration to the Axis Service constructor instead of using its
     * default setup.
     */
    public EquifaxCISDMWebServicesLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    /**
     * Reads the service description from wsdlLoc for the service named sName, and throws
     * ServiceException if the superclass constructor fails.
     */
    public EquifaxCISDMWebServicesLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for EquifaxCISDMWebServicesSoap
    private java.lang.String EquifaxCISDMWebServicesSoap_address = "https://dm-service.example/webservices/WebServices.asmx";

    /**
     * Returns the current address, which either endpoint setter may have replaced since
     * construction.
     */
    @Override
    public java.lang.String getEquifaxCISDMWebServicesSoapAddress() {
        return EquifaxCISDMWebServicesSoap_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String EquifaxCISDMWebServicesSoapWSDDServiceName = "EquifaxCISDMWebServicesSoap";

    public java.lang.String getEquifaxCISDMWebServicesSoapWSDDServiceName() {
        return EquifaxCISDMWebServicesSoapWSDDServiceName;
    }

    /**
     * The new name reaches only stubs created after this call, because each stub copies the name
     * when it is built.
     */
    public void setEquifaxCISDMWebServicesSoapWSDDServiceName(java.lang.String name) {
        EquifaxCISDMWebServicesSoapWSDDServiceName = name;
    }

    @Override
    public EquifaxCISDMWebServicesSoap_PortType getEquifaxCISDMWebServicesSoap() throws javax.xml.rpc.ServiceException {
        // The stored address is parsed on every call, so a string that is not a valid URL is
        // reported here as a ServiceException wrapping MalformedURLException.
        java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(EquifaxCISDMWebServicesSoap_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getEquifaxCISDMWebServicesSoap(endpoint);
    }

    /**
     * Uses the supplied URL rather than the stored address; if stub construction throws AxisFault,
     * the caller receives null instead of an exception.
     */
    @Override
    public EquifaxCISDMWebServicesSoap_PortType getEquifaxCISDMWebServicesSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            EquifaxCISDMWebServicesSoap_BindingStub _stub = new EquifaxCISDMWebServicesSoap_BindingStub(portAddress, this);
            _stub.setPortName(getEquifaxCISDMWebServicesSoapWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    /**
     * Nothing is checked here; a malformed address is only detected by the next getter that parses
     * it.
     */
    public void setEquifaxCISDMWebServicesSoapEndpointAddress(java.lang.String address) {
        EquifaxCISDMWebServicesSoap_address = address;
    }


    // Use to get a proxy class for EquifaxCISDMWebServicesSoap12
    private java.lang.String EquifaxCISDMWebServicesSoap12_address = "https://dm-service.example/webservices/WebServices.asmx";

    @Override
    public java.lang.String getEquifaxCISDMWebServicesSoap12Address() {
        return EquifaxCISDMWebServicesSoap12_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String EquifaxCISDMWebServicesSoap12WSDDServiceName = "EquifaxCISDMWebServicesSoap12";

    public java.lang.String getEquifaxCISDMWebServicesSoap12WSDDServiceName() {
        return EquifaxCISDMWebServicesSoap12WSDDServiceName;
    }

    public void setEquifaxCISDMWebServicesSoap12WSDDServiceName(java.lang.String name) {
        EquifaxCISDMWebServicesSoap12WSDDServiceName = name;
    }

    /**
     * Follows the same flow as the SOAP 1.1 getter but uses the SOAP 1.2 address and stub; both
     * are returned as the shared port type, so callers can treat the two bindings alike.
     */
    @Override
    public EquifaxCISDMWebServicesSoap_PortType getEquifaxCISDMWebServicesSoap12() throws javax.xml.rpc.ServiceException {
        java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(EquifaxCISDMWebServicesSoap12_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getEquifaxCISDMWebServicesSoap12(endpoint);
    }

    @Override
    public EquifaxCISDMWebServicesSoap_PortType getEquifaxCISDMWebServicesSoap12(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            EquifaxCISDMWebServicesSoap12Stub _stub = new EquifaxCISDMWebServicesSoap12Stub(portAddress, this);
            _stub.setPortName(getEquifaxCISDMWebServicesSoap12WSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    public void setEquifaxCISDMWebServicesSoap12EndpointAddress(java.lang.String address) {
        EquifaxCISDMWebServicesSoap12_address = address;
    }


    // Get a stub for the specified port.
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // isAssignableFrom is true when the requested interface is the port type or a
            // subinterface of it; in that case a SOAP 1.1 stub is built at the stored address.
            if (com.jalvolio.app.mdm.discovery.equifax.generated.EquifaxCISDMWebServicesSoap_PortType.class.isAssignableFrom(serviceEndpointInterface)) {
                EquifaxCISDMWebServicesSoap_BindingStub _stub = new EquifaxCISDMWebServicesSoap_BindingStub(new java.net.URL(EquifaxCISDMWebServicesSoap_address), this);
                _stub.setPortName(getEquifaxCISDMWebServicesSoapWSDDServiceName());
                return _stub;
            }
            if (com.jalvolio.app.mdm.discovery.equifax.generated.EquifaxCISDMWebServicesSoap_PortType.class.isAssignableFrom(serviceEndpointInterface)) {
                EquifaxCISDMWebServicesSoap12Stub _stub = new EquifaxCISDMWebServicesSoap12Stub(new java.net.URL(EquifaxCISDMWebServicesSoap12_address), this);
                _stub.setPortName(getEquifaxCISDMWebServicesSoap12WSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        // Reached when the requested interface is not the port type or a subinterface of it.
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    // Get a stub for the specified port.
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // With no port name, the choice falls back to interface matching alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        // Only the local part of the QName is compared, so the namespace does not affect which
        // port is chosen.
        if ("EquifaxCISDMWebServicesSoap".equals(inputPortName)) {
            return getEquifaxCISDMWebServicesSoap();
        }
        else if ("EquifaxCISDMWebServicesSoap12".equals(inputPortName)) {
            return getEquifaxCISDMWebServicesSoap12();
        }
        else  {
            // For an unknown local name, the stub found by interface is relabeled with the
            // caller's full QName.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        // Builds a new QName on each call, in the same namespace as the port QNames.
        return new javax.xml.namespace.QName("EFXDMWS", "EquifaxCISDMWebServices");
    }

    /**
     * Built lazily on the first getPorts call and reused after that.
     */
    private java.util.HashSet ports = null;

    /**
     * Yields two QNames, one per port; the set is filled only once, on the first call.
     */
    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("EFXDMWS", "EquifaxCISDMWebServicesSoap"));
            ports.add(new javax.xml.namespace.QName("EFXDMWS", "EquifaxCISDMWebServicesSoap12"));
        }
        return ports.iterator();
    }

    // Set the endpoint address for the specified port name.
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // Port names must match exactly and are case-sensitive; any other name raises a
        // ServiceException whose message ends with that name.
        if ("EquifaxCISDMWebServicesSoap".equals(portName)) {
            setEquifaxCISDMWebServicesSoapEndpointAddress(address);
        }
        else if ("EquifaxCISDMWebServicesSoap12".equals(portName)) {
            setEquifaxCISDMWebServicesSoap12EndpointAddress(address);
        }
        else {
            // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    // Set the endpoint address for the specified port name.
    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // Only the local part is passed on, so the namespace is ignored, and a null portName
        // causes a NullPointerException before any lookup.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
