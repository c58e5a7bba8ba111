package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * This class is used to send fault information to the web service client.  A fault occurs when the server detects
 * an error.
 * 
 */
@XmlAccessorType(XmlAccessType.NONE)
public class SSMReason
{

    private String _code;
    private String _message;
    private String _traceId;

    private SSMReason _reason;

    @XmlElement
    public String getMessage()
    {
        return _message;
    }

    public void setMessage(String value)
    {
        _message = value;
    }

    @XmlElement
    public String getCode()
    {
        return _code;
    }

    public void setCode(String code)
    {
        this._code = code;
    }

    @XmlElement
    public SSMReason getReason()
    {
        return _reason;
    }

    public void setReason(SSMReason reason)
    {
        this._reason = reason;
    }

    @XmlElement
    public String getTraceId()
    {
        return _traceId;
    }

    public void setTraceId(String traceId)
    {
        this._traceId = traceId;
    }

}
