/*
 * Wraps an SSMReason as the detail of the SOAP fault named SSMFault; getFaultInfo hands that bean
 * to JAX-WS, while message and cause go to Exception.
 */
package com.ibm.melnenix.ssm.service.v10.type.fault;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.ws.WebFault;

/**
 * <p>Java class that represents a fault exception.</p>
 */
@WebFault(name = "SSMFault")
@XmlTransient
public class SSMFaultException
   extends Exception
{
   private static final long serialVersionUID = 1L;
   /**
    * Stays null when the no-argument constructor is used.
    */
   private SSMReason _ssmReason;

   public SSMFaultException()
   {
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

   /**
    * Fault bean getter.
    */
   public SSMReason getFaultInfo()
   {
      return _ssmReason;
   }
}
