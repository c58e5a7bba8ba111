package com.ibm.melnenix.ssm.service.v10.type.result;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Base class for all result objects returned from query methods.  Provides a place to track total count of results
 *
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class Results<T> {
	/**
	 * The count of total results without paging bounds considered
	 */
	private int _totalCount;
	/**
	 * The list of results
	 */
	protected List<T> _results;

	/**
	 * Gets the total count of the results
	 * @return the count of total results without paging bounds considered
	 */
	@XmlElement
	public int getTotalCount() {
		// With XmlAccessType.NONE only annotated members are bound, so this count and each
		// subclass getter are the whole XML content.
		return _totalCount;
	}

	/**
	 * Sets the total count of the results
	 * @param totalCount  Total count of the results we should show
	 */
	public void setTotalCount(int totalCount) {
		// No range is enforced, and nothing ties this count to the list size.
		_totalCount = totalCount;
	}	


}
