package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.ws.WebFault;

/**
 *
 * Generic fault type. This needs to be transient so it won't be generated into the xml schemas.
 */
@XmlTransient
@WebFault(name = "SSMFault")
public class SSMFaultException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * This is sent as the fault detail. JAX-WS reads it through getFaultInfo, so that getter's
     * name and return type must stay as they are.
     */
    private SSMReason _ssmReason;

    /**
     * Default constructor for SSMFaultException
     */
    public SSMFaultException() {
        super();
    }

    /**
     * Constructor for SSMFaultException
     * 
     * @param message
     * @param ssmReason
     */

    public SSMFaultException(String message, SSMReason ssmReason) {
        super(message);
        // The reason is stored as given. A null reason is accepted and then returned from
        // getFaultInfo.
        _ssmReason = ssmReason;
    }

    /**
     * Constructor for SSMFaultException
     * 
     * @param message
     * @param ssmReason
     * @param cause
     */

    public SSMFaultException(String message, SSMReason ssmReason, Throwable cause) {
        super(message, cause);
        _ssmReason = ssmReason;
    }

    /**
     * Get the ssm reason associated with the fault
     * 
     * @return SSMReason
     */

    public SSMReason getFaultInfo() {
        // This is null when the no-argument constructor was used.
        return _ssmReason;
    }

}
