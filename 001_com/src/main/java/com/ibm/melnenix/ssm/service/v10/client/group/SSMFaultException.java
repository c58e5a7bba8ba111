/*
 * Checked exception the group service proxy throws for an SSMFault SOAP fault; it carries the
 * fault detail as an SSMReason alongside the message and an optional cause.
 */
package com.ibm.melnenix.ssm.service.v10.client.group;

import com.ibm.melnenix.ssm.service.v10.type.fault.SSMReason;

import javax.xml.ws.WebFault;

@WebFault(name = "SSMFault", targetNamespace = "http://group.v10_0_2_0.service.ssm.melnenix.ibm.com")
public class SSMFaultException
    extends Exception
{

    /**
     * Set only by the constructors and exposed through getFaultInfo.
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
