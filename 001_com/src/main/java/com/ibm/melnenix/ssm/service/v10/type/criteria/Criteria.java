/*
 * JAXB-bound search criteria holding the where filters, the sort keys, the first row wanted and
 * how many rows to return per block. Field access is turned off, so only the annotated getters map
 * to XML, and each list sits inside its own wrapper element.
 */
package com.ibm.melnenix.ssm.service.v10.type.criteria;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@XmlAccessorType(XmlAccessType.NONE)
public class Criteria {
	private static final Integer RETURN_BLOCK_SIZE=50;
	
	private int _returnBlockSize = RETURN_BLOCK_SIZE;
	/**
	 * Stays 0 when the request omits it.
	 */
	private int _startingRow;
	
	private List<TypedWhere> _wheres;
	private List<OrderBy> _orderBys;
	
	@XmlElement(name="orderBy")
	@XmlElementWrapper
	public List<OrderBy> getOrderBys(){
		return _orderBys;
	}
	public void setOrderBys(List<OrderBy> orderBys){
		_orderBys=orderBys;
	}
	
	@XmlElement(name="where")
	@XmlElementWrapper
	public List<TypedWhere> getWheres(){
		return _wheres;
	}
	public void setWheres(List<TypedWhere> wheres){
		_wheres=wheres;
	}
	
	@XmlElement
	public int getStartingRow(){
		return  _startingRow;
	}
	public void setStartingRow(int startingRow){
		_startingRow=startingRow;
	}
	
	/**
	 * The schema default and the field initializer both use 50, so change them together.
	 */
	@XmlElement(defaultValue="50")
	public int getReturnBlockSize(){
		return _returnBlockSize;
	}
	public void setReturnBlockSize(int returnBlockSize){
		_returnBlockSize=returnBlockSize;
	}
}
