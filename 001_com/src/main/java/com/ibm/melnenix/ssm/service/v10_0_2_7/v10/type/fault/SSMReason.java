package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 *
 *         Generic fault info containing reason type
 */
@XmlAccessorType(XmlAccessType.NONE)
public class SSMReason {

    /**
     * With XmlAccessType.NONE, only the getters marked XmlElement are bound. These fields are read
     * and written through those getter and setter pairs.
     */
    private String _code;
    private String _message;
    private String _traceId;
    /**
     * A nested reason lets a chain of reasons be sent, each written as its own element. Null ends
     * the chain.
     */
    private SSMReason _reason;

    /**
     * Default constructor for SSMReason
     */
    public SSMReason() {
        super();
    }

    /**
     * Get the detailed exception message
     * 
     * @return String
     */
    
    @XmlElement
    public String getMessage() {

        return _message;
    }

    /**
     * Set the exception message
     * 
     * @param value
     */
    public void setMessage(String value) {

        _message = value;
    }

    /**
     * Get the exception code
     * 
     * @return String
     */
    @XmlElement
    public String getCode() {
        return _code;
    }

    /**
     * Set the exception code
     * 
     * @param code
     */
    public void setCode(String code) {
        _code = code;
    }

    /**
     * Get the nested reason
     * 
     * @return SSMReason
     */
    @XmlElement
    public SSMReason getReason() {
        // This returns null at the end of the chain. Callers walking the chain must stop there.
        return _reason;
    }

    /**
     * Set the nested reason
     * 
     * @param reason
     */
    public void setReason(SSMReason reason) {
        _reason = reason;
    }

    /**
     * Get the trace id
     * 
     * @return String
     */
    @XmlElement
    public String getTraceId() {
        return _traceId;
    }

    /**
     * Set the trace id
     * 
     * @param traceId
     */
    public void setTraceId(String traceId) {
        this._traceId = traceId;
    }

}
