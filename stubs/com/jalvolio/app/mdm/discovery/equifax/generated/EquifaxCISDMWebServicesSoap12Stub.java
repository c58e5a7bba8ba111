/*
 * Stand-in for the Axis 1.4 (wsdl2java) stub EquifaxCISDMWebServicesSoap12Stub of the Equifax CIS DM
 * web service (SOAP 1.2 port), which this project does not carry; written from the project's
 * EquifaxCISDMWebServicesLocator. The calls are made by EquifaxCISDMWebServicesStub.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

public class EquifaxCISDMWebServicesSoap12Stub extends EquifaxCISDMWebServicesStub {

    public EquifaxCISDMWebServicesSoap12Stub() throws org.apache.axis.AxisFault {
        this(null, null);
    }

    public EquifaxCISDMWebServicesSoap12Stub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(endpointURL, service, org.apache.axis.soap.SOAPConstants.SOAP12_CONSTANTS);
    }
}
