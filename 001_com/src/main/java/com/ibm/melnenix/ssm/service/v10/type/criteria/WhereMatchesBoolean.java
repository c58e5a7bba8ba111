/*
 * Boolean equality filter; the value is bound as an XML element and converted by the attribute's
 * type before matching.
 */
package com.ibm.melnenix.ssm.service.v10.type.criteria;

import com.jalvolio.metadata.Attribute;

import javax.xml.bind.annotation.XmlElement;

public class WhereMatchesBoolean extends TypedWhere<Boolean> {
	@Override
	@XmlElement
	public Boolean getValue() {
		return _value;
	}

	@Override
	public void setValue(Boolean value) {
		_value=value;
	}

	@Override
	protected Object resolveValue(Attribute attribute){
		return attribute.getType().toValue(_value);
	}
}
