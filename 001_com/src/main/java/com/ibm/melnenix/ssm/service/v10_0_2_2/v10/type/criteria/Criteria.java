/*
 * Holds one paged query request for XML binding: a list of typed where conditions, a list of
 * order-by entries, a starting row and a block size. The values are only stored and handed back;
 * no method here checks them, so a zero or negative row or block size passes through unchanged.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * With access type NONE only annotated members are bound, which is why each getter carries an XML
 * annotation.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class Criteria {

	private static final Integer RETURN_BLOCK_SIZE = 50;
	
	/**
	 * A new request returns 50 rows per block unless set, and the getter's schema default of "50"
	 * matches this value.
	 */
	private int _returnBlockSize = RETURN_BLOCK_SIZE;
	
	private int _startingRow;
	
	private List<TypedWhere> _wheres;
	
	private List<OrderBy> _orderBys;

	@XmlElement(name = "orderBy")
	@XmlElementWrapper
	public List<OrderBy> getOrderBys() {
		return _orderBys;
	}

	public void setOrderBys(List<OrderBy> orderBys) {
		_orderBys = orderBys;
	}
	
	/**
	 * @return the wheres
	 */
	@XmlElement(name = "where")
	@XmlElementWrapper
	public List<TypedWhere> getWheres() {
		return _wheres;
	}

	/**
	 * @param wheres the wheres to set
	 */
	public void setWheres(List<TypedWhere> wheres) {
		_wheres = wheres;
	}

	/**
	 * @return the startingRow
	 */
	@XmlElement
	public int getStartingRow() {
		return _startingRow;
	}

	/**
	 * @param startingRow the startingRow to set
	 */
	public void setStartingRow(int startingRow) {
		_startingRow = startingRow;
	}

	/**
	 * @return the returnBlockSize
	 */
	@XmlElement(defaultValue = "50")
	public int getReturnBlockSize() {
		return _returnBlockSize;
	}

	/**
	 * @param returnBlockSize the returnBlockSize to set
	 */
	public void setReturnBlockSize(int returnBlockSize) {
		_returnBlockSize = returnBlockSize;
	}
	
	

}
