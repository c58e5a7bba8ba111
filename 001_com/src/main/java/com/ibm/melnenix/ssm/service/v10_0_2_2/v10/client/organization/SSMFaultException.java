package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMReason;

import javax.xml.ws.WebFault;

/**
 * The fault name and namespace must match the SSMFault declared in the organization WSDL for SOAP
 * faults to map to this class.
 */
@WebFault(name = "SSMFault", targetNamespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com")
public class SSMFaultException
    extends Exception
{

    /**
     * Java type that goes as soapenv:Fault detail element.
     * 
     */
    private SSMReason faultInfo;

    /**
     * 
     * @param message
     * @param faultInfo
     */
    public SSMFaultException(String message, SSMReason faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * 
     * @param message
     * @param faultInfo
     * @param cause
     */
    public SSMFaultException(String message, SSMReason faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * 
     * @return
     *     returns fault bean: com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMReason
     */
    public SSMReason getFaultInfo() {
        return faultInfo;
    }

}
