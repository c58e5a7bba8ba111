/*
 * String condition that asks for a substring match instead of equality, while value conversion
 * stays the same as in the base class.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria;

import com.jalvolio.metadata.Attribute;

import javax.xml.bind.annotation.XmlElement;

public class WhereContainsString extends TypedWhere<String> {

	public WhereContainsString() {}
	
	public WhereContainsString(String attribute, String value) {
		super(attribute, value);
	}

	@Override
	@XmlElement
	public String getValue() {
		return _value;
	}

	@Override
	public void setValue(String value) {
		_value = value;
	}

	/**
	 * This only takes effect when the target attribute is a string.
	 */
	@Override
	protected Operator getOperator() {
		return Operator.contains;
	}
	
	@Override
	protected Object resolveValue(Attribute attribute) {
		return attribute.getType().toValue(_value);
	}
}
