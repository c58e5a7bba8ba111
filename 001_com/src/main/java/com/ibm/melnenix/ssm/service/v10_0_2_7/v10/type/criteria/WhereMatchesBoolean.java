/*
 * WhereMatchesBoolean is an equality condition on a Boolean value, converted through the
 * attribute's type. It has only the implicit no-arg constructor.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria;

import com.jalvolio.metadata.Attribute;

import javax.xml.bind.annotation.XmlElement;

public class WhereMatchesBoolean extends TypedWhere<Boolean>
{
   @XmlElement
   public Boolean getValue()
   {
      return _value;
   }

   public void setValue(Boolean value)
   {
      _value = value;
   }

   @Override
   protected Object resolveValue(Attribute attribute)
   {
      return attribute.getType().toValue(_value);
   }

}
