/*
 * One sort key for a Criteria: the attribute name to sort on and its direction, bound to XML
 * through the getters only.
 */
package com.ibm.melnenix.ssm.service.v10.type.criteria;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class OrderBy{
	/**
	 * JAXB writes these under their constant names, so renaming one changes the XML clients send.
	 */
	public enum Direction {
		ASCENDING, DESCENDING;
	}
	
	private String _attribute;
	private Direction _direction;
	
	@XmlElement
	public String getAttribute(){
		return _attribute;
	}
	
	public void setAttribute(String attribute){
		_attribute=attribute;
	}
	
	@XmlElement
	public Direction getDirection(){
		return _direction;
	}
	
	public void setDirection(Direction direction){
		_direction=direction;
	}
}
