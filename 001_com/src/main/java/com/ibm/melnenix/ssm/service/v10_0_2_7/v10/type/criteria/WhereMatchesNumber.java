/*
 * WhereMatchesNumber is a numeric equality condition whose value is stored as a string and
 * published in the schema as xs:decimal.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;

public class WhereMatchesNumber extends TypedWhere<String>
{
   public WhereMatchesNumber()
   {
   }

   public WhereMatchesNumber(String attribute, Long value)
   {
      // The number is kept as text.
      _value = (value == null) ? null : value.toString();
      // The attribute is set through the setter because this constructor does not call the
      // two-argument super constructor.
      setAttribute(attribute);
   }

   @Override
   @XmlElement
   @XmlSchemaType(name = "decimal", namespace = "http://www.w3.org/2001/XMLSchema", type=String.class)
   public String getValue()
   {
      return _value;
   }

   public void setValue(String value)
   {
      _value = value;
   }

}
