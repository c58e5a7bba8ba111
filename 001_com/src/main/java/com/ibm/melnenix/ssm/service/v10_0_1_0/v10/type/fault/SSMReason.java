/*
 * Fault detail bean carrying a code, a message and a trace id, plus an optional nested SSMReason,
 * so reasons can form a chain of any depth. Field access is NONE, so only the four getters marked
 * @XmlElement are bound to XML, each paired with its setter.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.fault;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class SSMReason {
    private String _code;
    private String _message;
    private String _traceId;
    private SSMReason _reason;
    
    @XmlElement
    public String getMessage() {
        return _message;
    }
    public void setMessage(String message) {
        this._message = message;
    }
    @XmlElement
    public String getCode() {
        return _code;
    }
    public void setCode(String code) {
        this._code = code;
    }
    @XmlElement
    public SSMReason getReason() {
        return _reason;
    }
    public void setReason(SSMReason reason) {
        this._reason = reason;
    }
    @XmlElement
    public String getTraceId() {
        return _traceId;
    }
    public void setTraceId(String traceId) {
        this._traceId = traceId;
    }
}
