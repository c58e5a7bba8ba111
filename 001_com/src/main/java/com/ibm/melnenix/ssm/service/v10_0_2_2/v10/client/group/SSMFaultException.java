/*
 * Checked exception standing for the SSMFault SOAP fault of the group service, holding the
 * SSMReason detail beside the message and optional cause.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMReason;

import javax.xml.ws.WebFault;

@WebFault(name = "SSMFault", targetNamespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com")
public class SSMFaultException
    extends Exception
{

    /**
     * Set only by the constructors and never reassigned; it may be null if a caller passes null.
     */
    private SSMReason faultInfo;

    public SSMFaultException(String message, SSMReason faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public SSMFaultException(String message, SSMReason faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public SSMReason getFaultInfo() {
        return faultInfo;
    }

}
