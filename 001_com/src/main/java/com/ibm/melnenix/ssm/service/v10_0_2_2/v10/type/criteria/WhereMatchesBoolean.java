/*
 * Boolean equality condition whose conversion passes the value straight to the attribute's type.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria;

import com.jalvolio.metadata.Attribute;

import javax.xml.bind.annotation.XmlElement;

public class WhereMatchesBoolean extends TypedWhere<Boolean> {

	/**
	 * @return the value
	 */
	@Override
	@XmlElement
	public Boolean getValue() {
		return _value;
	}

	/**
	 * @param value the value to set
	 */
	@Override
	public void setValue(Boolean value) {
		_value = value;
	}

	/**
	 * This matches the inherited conversion but is declared without throwing RMException.
	 */
	@Override
	protected Object resolveValue(Attribute attribute) {
		return attribute.getType().toValue(_value);
	}
	
}
