/*
 * Base for typed result holders: one list plus a total count.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.result;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * NONE binds only annotated getters, so each subclass getter names the list's XML elements.
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class Results<T>
{
	private int _totalCount;
	protected java.util.List<T> _results;
    @XmlElement
    public int getTotalCount() 
    {
        return _totalCount;
    }
    public void setTotalCount(int totalCount) 
    {
        _totalCount = totalCount;
    }
}
