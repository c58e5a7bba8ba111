package com.ibm.melnenix.ssm.service.v10.type.fault;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * <p>Java class that represents a fault reason.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class SSMReason
{
   private String _code;
   private String _message;
   private String _traceId;
   /**
    * Nested reason, so a fault can carry a chain of causes. getReason returns null at the end of
    * the chain.
    */
   private SSMReason _reason;

   public SSMReason()
   {
   }

   /**
    * Gets the string message value for this SSMReason.
    */
   @XmlElement
   public String getMessage()
   {
      return _message;
   }

   /**
    * Sets the message value for this SSMReason.
    */
   public void setMessage(String value)
   {
      _message = value;
   }

   /**
    * Gets the string code value for this SSMReason.
    */
   @XmlElement
   public String getCode()
   {
      return _code;
   }

   /**
    * Sets the code value for this SSMReason.
    */
   public void setCode(String code)
   {
      _code = code;
   }

   /**
    * @return this fault's cause.
    */
   @XmlElement
   public SSMReason getReason()
   {
      return _reason;
   }

   /**
    * @param reason this fault's cause.
    */
   public void setReason(SSMReason reason)
   {
      _reason = reason;
   }

   /**
    * @return the trace ID of the log entry for this fault in the SSM log, which can be used to
    * correlate this fault with the log entry.
    */
   @XmlElement
   public String getTraceId()
   {
      return _traceId;
   }

   /**
    * @param traceId the trace ID of the log entry for this fault in the SSM log, which can be
    * used to correlate this fault with the log entry.
    */
   public void setTraceId(String traceId)
   {
      _traceId = traceId;
   }
}
