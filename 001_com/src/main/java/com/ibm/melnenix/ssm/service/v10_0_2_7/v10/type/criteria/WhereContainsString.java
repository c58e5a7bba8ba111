/*
 * WhereContainsString is a string condition whose operator is contains. createWhereExpression
 * builds a contains expression only for STRING attributes, falling back to equality otherwise. Its
 * resolveValue matches the base conversion but declares no RMException.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria;

import com.jalvolio.metadata.Attribute;

import javax.xml.bind.annotation.XmlElement;

public class WhereContainsString extends TypedWhere<String>
{
   public WhereContainsString()
   {
   }

   public WhereContainsString(String attribute, String value)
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

   @Override
   protected Operator getOperator()
   {
      return Operator.contains;
   }

   @Override
   protected Object resolveValue(Attribute attribute)
   {
      return attribute.getType().toValue(_value);
   }

}
