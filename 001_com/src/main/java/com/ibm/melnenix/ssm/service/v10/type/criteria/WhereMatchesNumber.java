/*
 * Numeric equality filter whose value is written in the schema as xs:decimal.
 */
package com.ibm.melnenix.ssm.service.v10.type.criteria;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;

public class WhereMatchesNumber extends TypedWhere<Number>{

	public WhereMatchesNumber() {
		super();
	}

	/**
	 * Accepts only a Long, stores it directly and sets the attribute through the setter rather
	 * than the base constructor.
	 */
	public WhereMatchesNumber(String attribute, Long value) {
		super();
		this._value = value;
		setAttribute(attribute);
	}

	@Override
	@XmlElement
	@XmlSchemaType(name = "decimal", namespace="http://www.w3.org/2001/XMLSchema", type = Number.class)
	public Number getValue() {
		return _value;
	}

	@Override
	public void setValue(Number value) {
		_value=value;
	}

}
