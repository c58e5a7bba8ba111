/*
 * Date equality filter that keeps the base conversion through the attribute's type.
 */
package com.ibm.melnenix.ssm.service.v10.type.criteria;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;

public class WhereMatchesDate extends TypedWhere<Date> {
	@Override
	@XmlElement
	public Date getValue() {
		return _value;
	}

	@Override
	public void setValue(Date value) {
		_value=value;
	}
}
