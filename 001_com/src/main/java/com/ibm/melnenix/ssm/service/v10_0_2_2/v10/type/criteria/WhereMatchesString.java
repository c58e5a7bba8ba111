/*
 * Plain string equality condition that uses the inherited operator and conversion, so the value is
 * tested with the attribute's isEqualTo.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria;

import javax.xml.bind.annotation.XmlElement;

public class WhereMatchesString extends TypedWhere<String> {

	public WhereMatchesString() {}
	
	public WhereMatchesString(String attribute, String value) {
		super(attribute, value);
	}

	/**
	 * @return the value
	 */
	@Override
	@XmlElement
	public String getValue() {
		return _value;
	}

	/**
	 * @param value the value to set
	 */
	@Override
	public void setValue(String value) {
		_value = value;
	}
	

}
