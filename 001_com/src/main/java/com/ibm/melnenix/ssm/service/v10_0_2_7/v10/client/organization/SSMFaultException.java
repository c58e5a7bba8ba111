package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMReason;

import javax.xml.ws.WebFault;

/**
 * Maps the SSMFault SOAP fault in the organization namespace to a checked exception.
 */
@WebFault(name = "SSMFault", targetNamespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com") 
public class SSMFaultException extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     * 
     */
    private SSMReason faultInfo;

    /**
     * 
     * @param message the fault's message
     * @param faultInfo the fault's detail
     */
    public SSMFaultException(String message, SSMReason faultInfo) {
        // The fault detail is held separately from the message and may be null if the caller
        // passes null.
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * 
     * @param message the fault's message
     * @param faultInfo the fault's detail
     * @param cause the fault's cause
     */
    public SSMFaultException(String message, SSMReason faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * 
     * @return
     *     returns fault bean: com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMReason
     */
    public SSMReason getFaultInfo() {
        // Returns the SOAP fault detail as given at construction, not a copy.
        return faultInfo;
    }
}
