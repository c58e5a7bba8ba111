/*
 * WhereMatchesString is an exact string equality condition, using the default equals operator and
 * base conversion.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria;

import javax.xml.bind.annotation.XmlElement;

public class WhereMatchesString extends TypedWhere<String>
{
   public WhereMatchesString()
   {
   }

   public WhereMatchesString(String attribute, String value)
   {
      super(attribute, value);
   }

   @XmlElement
   public String getValue()
   {
      return _value;
   }

   public void setValue(String value)
   {
      _value = value;
   }

}
