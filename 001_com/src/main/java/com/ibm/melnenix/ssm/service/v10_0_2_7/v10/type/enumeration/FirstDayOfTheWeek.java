/*
 * Days of the week, written to XML by name, with a lookup by position.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.enumeration;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum FirstDayOfTheWeek
{
   Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday;

   public static FirstDayOfTheWeek valueOf(Integer ordinal)
   {
      // Only 0 to 6 are accepted, so 0 gives Sunday and 1 gives Monday, while 7, -1 or null give
      // null.
      return (ordinal != null && ordinal.intValue() > -1 && ordinal.intValue() < FirstDayOfTheWeek.values().length) ? FirstDayOfTheWeek.values()[ordinal.intValue()] : null;
   }
}
