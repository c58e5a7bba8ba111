/*
 * Weekdays bound by name. valueOf maps a zero-based ordinal, so 0 is Sunday, and returns null for
 * null, negative or out-of-range input such as 7.
 */
package com.ibm.melnenix.ssm.service.v10.type.enumeration;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum FirstDayOfTheWeek {
	Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday;

	public static FirstDayOfTheWeek valueOf(Integer ordinal) {
		return ordinal != null && ordinal > -1 && ordinal < values().length ? values()[ordinal] : null;
	}
}
