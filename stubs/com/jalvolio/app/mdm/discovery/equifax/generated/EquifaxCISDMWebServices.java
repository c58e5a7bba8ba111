/*
 * Stand-in for the Axis 1.4 (wsdl2java) service interface EquifaxCISDMWebServices generated from the
 * Equifax CIS DM web service WSDL, which this project does not carry; written from the project's
 * EquifaxCISDMWebServicesLocator, which implements it.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

public interface EquifaxCISDMWebServices extends javax.xml.rpc.Service {

    String getEquifaxCISDMWebServicesSoapAddress();

    EquifaxCISDMWebServicesSoap_PortType getEquifaxCISDMWebServicesSoap() throws javax.xml.rpc.ServiceException;

    EquifaxCISDMWebServicesSoap_PortType getEquifaxCISDMWebServicesSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;

    String getEquifaxCISDMWebServicesSoap12Address();

    EquifaxCISDMWebServicesSoap_PortType getEquifaxCISDMWebServicesSoap12() throws javax.xml.rpc.ServiceException;

    EquifaxCISDMWebServicesSoap_PortType getEquifaxCISDMWebServicesSoap12(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
