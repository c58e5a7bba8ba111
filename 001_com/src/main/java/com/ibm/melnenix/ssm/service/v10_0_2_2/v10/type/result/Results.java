package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Only members annotated explicitly are bound, so the fields themselves never appear in the XML.
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class Results<T>
{
    private int _totalCount;
    /**
     * Each subclass exposes this list under its own element names.
     */
    protected List<T> _results;

	/**
     * The total number of results.
     *
     * @return The number of results.
     */
    @XmlElement
	public int getTotalCount()
	{
		return _totalCount;
	}

	/**
     * The total number of results.
     *
     * @param count The number of results.
     */
	public void setTotalCount(int count)
	{
		// Not checked against the list size.
		_totalCount = count;
	}

}
