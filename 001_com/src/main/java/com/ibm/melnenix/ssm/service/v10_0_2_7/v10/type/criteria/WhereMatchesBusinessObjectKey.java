/*
 * WhereMatchesBusinessObjectKey is an equality condition whose value is a BusinessObjectKey. The
 * key is resolved first, then converted to the attribute's type.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;

import javax.xml.bind.annotation.XmlElement;

public class WhereMatchesBusinessObjectKey extends TypedWhere<BusinessObjectKey>
{
   /**
    * Passed to the key's resolve call; the constructor used decides its value.
    */
   private boolean _includeLogocalDeletes;

   /**
    * JAXB and ObjectFactory reach this constructor, so unmarshalled conditions pass true.
    */
   public WhereMatchesBusinessObjectKey()
   {
      _includeLogocalDeletes = true;
   }

   /**
    * Conditions built in code pass false.
    */
   public WhereMatchesBusinessObjectKey(String attribute, BusinessObjectKey value)
   {
      super(attribute, value);
      _includeLogocalDeletes = false;
   }

   @XmlElement
   public BusinessObjectKey getValue()
   {
      return _value;
   }

   public void setValue(BusinessObjectKey value)
   {
      _value = value;
   }

   @Override
   protected Object resolveValue(Attribute attribute) throws RMException
   {
      // createWhereExpression rejects a null key before calling this, so resolve runs on a
      // non-null key there.
      return attribute.getType().toValue(_value.resolve(_includeLogocalDeletes));
   }

}
