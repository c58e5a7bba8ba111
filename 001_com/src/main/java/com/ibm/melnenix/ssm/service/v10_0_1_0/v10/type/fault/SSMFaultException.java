/*
 * Checked exception that JAX-WS maps to the SSMFault SOAP fault. The SSMReason given to a
 * constructor is what getFaultInfo returns as the fault detail, and the no-argument constructor
 * leaves that detail null.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.fault;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.ws.WebFault;

@WebFault(name="SSMFault")
@XmlTransient
public class SSMFaultException extends Exception {

    private static final long serialVersionUID = 1L;
    
    private SSMReason _ssmReason;

    public SSMFaultException() {
        super();
    }

    public SSMFaultException(String message, SSMReason r) {
        super(message);
        _ssmReason = r;
    }
    
    public SSMFaultException(String message, SSMReason r, Throwable cause) {
        super(message,cause);
        _ssmReason = r;
    }
    
    public SSMReason getFaultInfo() {
        return _ssmReason;
    }
}
