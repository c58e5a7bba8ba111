package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Only the annotated getters are bound.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class OrderBy {

	/**
	 * Sort order for one attribute; a null direction is passed on as is.
	 */
	public static enum Direction {
		ASCENDING, DESCENDING
	}
	
	private String _attribute;
	
	/**
	 * If the Criteria is specifying an order, this is set. ie ascending (a-z) or descending (z-a)
	 */
	private Direction _direction;
	

	/**
	 * @return the attribute
	 */
	@XmlElement
	public String getAttribute() {
		return _attribute;
	}

	/**
	 * @param attribute the attribute to set
	 */
	public void setAttribute(String attribute) {
		_attribute = attribute;
	}

	/**
	 * @return the direction
	 */
	@XmlElement
	public Direction getDirection() {
		return _direction;
	}

	/**
	 * @param direction the direction to set
	 */
	public void setDirection(Direction direction) {
		_direction = direction;
	}
	
	
}
