/*
 * Months for a fiscal year end, bound to XML by name. The integer valueOf maps a zero-based
 * ordinal, so 0 gives January and 11 gives December; null, negatives and 12 or more give null.
 */
package com.ibm.melnenix.ssm.service.v10.type.enumeration;

import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlEnum
@XmlSeeAlso(SourcingVisibilityModuleEnum.class)
public enum FiscalYearEnd {
	January, February, March, April, May, June, July, August, September, October, November, December;

	public static FiscalYearEnd valueOf(Integer ordinal) {
		return ordinal != null && ordinal > -1 && ordinal < values().length ? values()[ordinal] : null;
	}
}
