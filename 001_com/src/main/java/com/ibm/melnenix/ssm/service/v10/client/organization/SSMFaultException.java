package com.ibm.melnenix.ssm.service.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10.type.fault.SSMReason;

import javax.xml.ws.WebFault;

/**
 * The fault name and namespace tie this exception to the SSMFault detail element, so a SOAP fault
 * of that type arrives as this checked exception.
 */
@WebFault(name = "SSMFault", targetNamespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com")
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
        // The fault detail is kept as given and may be null; callers read it through getFaultInfo
        // to learn the reason.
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
     *     returns fault bean: com.ibm.melnenix.ssm.service.v10.type.fault.SSMReason
     */
    public SSMReason getFaultInfo() {
        return faultInfo;
    }

}
