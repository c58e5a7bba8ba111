/*
 * Months for a fiscal year end, written to XML by name. XmlSeeAlso also brings
 * SourcingVisibilityModuleEnum into the JAXB context.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.enumeration;

import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlEnum
@XmlSeeAlso(value=
{SourcingVisibilityModuleEnum.class})
public enum FiscalYearEnd
{
   January, February, March, April, May, June, July, August, September, October, November, December;

   public static FiscalYearEnd valueOf(Integer ordinal)
   {
      // Indexes 0 to 11 map in declaration order, so 0 gives January and 11 gives December. Any
      // index of 12 or more, a negative index or null gives null.
      return (ordinal != null && ordinal.intValue() > -1 && ordinal.intValue() < FiscalYearEnd.values().length) ? FiscalYearEnd.values()[ordinal.intValue()] : null;
   }
}
