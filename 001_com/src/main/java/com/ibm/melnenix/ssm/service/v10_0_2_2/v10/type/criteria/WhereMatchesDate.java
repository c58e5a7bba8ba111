package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;

/**
 * Matches a date attribute by equality, converted by the attribute's type.
 */
public class WhereMatchesDate extends TypedWhere<Date>{

	/**
	 * @return the value
	 */
	@Override
	@XmlElement
	public Date getValue() {
		return _value;
	}

	/**
	 * @param value the value to set
	 */
	@Override
	public void setValue(Date value) {
		_value = value;
	}
	
	
}
