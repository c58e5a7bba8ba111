package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMReason;

import javax.xml.ws.WebFault;

/**
 * The name and namespace must match the SSMFault element declared in ObjectFactory, so that the
 * SOAP fault detail maps onto this exception.
 */
@WebFault(name = "SSMFault", targetNamespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com")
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
        // The fault bean may be null if the caller passes null; getFaultInfo returns it unchanged.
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
     *     returns fault bean: com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMReason
     */
    public SSMReason getFaultInfo() {
        return faultInfo;
    }

}
