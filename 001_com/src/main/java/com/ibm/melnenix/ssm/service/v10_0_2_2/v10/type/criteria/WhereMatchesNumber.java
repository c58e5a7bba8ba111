/*
 * Numeric equality condition that accepts any Number subtype and uses the inherited conversion.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;

public class WhereMatchesNumber extends TypedWhere<Number>{

	public WhereMatchesNumber() {}
	
	/**
	 * This takes a Long and sets the fields directly instead of calling the base two-argument
	 * constructor, with the same result.
	 */
	public WhereMatchesNumber(String attribute, Long value) {
		_value = value;
		setAttribute(attribute);
	}
	
	/**
	 * @return the value
	 */
	@Override
	@XmlElement
	@XmlSchemaType(name = "decimal", namespace = "http://www.w3.org/2001/XMLSchema", type = Number.class)
	public Number getValue() {
		// Bound as a schema decimal, so integers and fractions share one XML type.
		return _value;
	}

	/**
	 * @param value the value to set
	 */
	@Override
	public void setValue(Number value) {
		_value = value;
	}
	
	
	
}
