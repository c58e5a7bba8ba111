/*
 * WhereMatchesDate is a Date equality condition that uses the base conversion and operator.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;

public class WhereMatchesDate extends TypedWhere<Date>
{
   @XmlElement
   public Date getValue()
   {
      return _value;
   }

   public void setValue(Date value)
   {
      _value = value;
   }


}
