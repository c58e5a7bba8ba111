package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.ws.WebFault;

/**
 * This class is used to transfer information to the client when an error or failure occurs on the web service server.
 * 
 *
 */
@XmlTransient
@WebFault(name = "SSMFault")
public class SSMFaultException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * May be null when the no-argument constructor is used, so getFaultInfo can return null.
     */
    private SSMReason _ssmReason;

    public SSMFaultException()
    {
        super();
    }

    public SSMFaultException(String message, SSMReason ssmReason)
    {
        super(message);
        _ssmReason = ssmReason;
    }

    public SSMFaultException(String message, SSMReason ssmReason, Throwable cause)
    {
        super(message, cause);
        _ssmReason = ssmReason;
    }

    public SSMReason getFaultInfo()
    {
        return _ssmReason;
    }
}
