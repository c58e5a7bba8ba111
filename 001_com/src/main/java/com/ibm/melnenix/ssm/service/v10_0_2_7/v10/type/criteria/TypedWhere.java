/*
 * TypedWhere is the base for a filter condition on one attribute. Subclasses supply the typed
 * value accessors and may override resolveValue and getOperator. createWhereExpression rejects a
 * null value, converts the value to the attribute's type, checks its length, and then builds
 * either an equality or a contains expression. XmlSeeAlso lists the subclasses so JAXB can bind
 * each concrete where element in Criteria's list.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.or.expression.Expression;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

/**
 * @param <T>
 *           the type of object allowed to represent requested values.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlSeeAlso(
{
      WhereContainsString.class,
      WhereMatchesBoolean.class,
      WhereMatchesBusinessObjectKey.class,
      WhereMatchesDate.class,
      WhereMatchesNumber.class,
      WhereMatchesString.class,
})
public abstract class TypedWhere<T>
{
   private String _attribute;

   // This enum is XmlTransient, so it never appears in the schema.
   @XmlTransient
   protected enum Operator
   {
      equals, contains
   }

   public TypedWhere()
   {
   }

   public TypedWhere(String attribute, T value)
   {
      _value = value;
      _attribute = attribute;
   }

   @XmlElement
   public String getAttribute()
   {
      return _attribute;
   }

   public void setAttribute(String attribute)
   {
      _attribute = attribute;
   }

   @XmlTransient
   public abstract T getValue();

   public abstract void setValue(T value);

   public Expression createWhereExpression(Attribute attribute) throws RMException
   {
      // The value is read through the subclass getter, so an override decides what counts as
      // missing.
      final Object value = getValue();

      if (value == null)
      {
         throw new RMException(MessageWS.NO_WHERE_CLAUSE_VALUE.args(getAttribute()));
      }
      // Resolve this value before running the length validation.
      final Object convertedValue = resolveValue(attribute);
      // Only the first message ServiceUtility collects is thrown, so a value too long for the
      // attribute fails here before any expression is built.
      this.validateLength(attribute, convertedValue);
      Expression subExpr = null;
      // Any non-string attribute always uses equality, even for the contains operator. For
      // example, a WhereContainsString on a DATE attribute yields isEqualTo, while on a STRING
      // attribute it yields contains.
      if (Operator.equals.equals(getOperator()) || attribute.getType() != SimpleType.STRING)
      {
         subExpr = attribute.isEqualTo(convertedValue);
      }
      else
      {
         // contains takes text, so the converted value is passed in its string form.
         subExpr = attribute.contains(convertedValue == null ? null : convertedValue.toString());
      }
      return subExpr;
   }

   private void validateLength(Attribute attribute, Object value) throws RMException
   {
      List<Message> errors = new ArrayList<Message>();
      ServiceUtility.getInstance().validateLength(attribute, value, errors);
      if (errors.size() > 0)
      {
         throw new RMException((errors.get(0)));
      }
   }

   // Default conversion to the attribute's SimpleType; subclasses override it to pre-process the
   // value.
   protected Object resolveValue(Attribute attribute) throws RMException
   {
      return attribute.getType().toValue(_value);
   }

   protected Operator getOperator()
   {
      return Operator.equals;
   }

   // Protected so subclass accessors read and write the value directly.
   protected T _value;
}
