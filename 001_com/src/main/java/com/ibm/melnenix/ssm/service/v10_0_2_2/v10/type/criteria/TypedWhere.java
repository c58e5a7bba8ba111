/*
 * Base for one typed filter condition on a named attribute, which turns itself into a query
 * expression built from attribute metadata. createWhereExpression rejects a missing value,
 * converts the value through the attribute's type with resolveValue, checks its length, and then
 * builds either an equality or a contains expression. Subclasses supply the typed getValue and
 * setValue, and may override resolveValue and getOperator to change how the value is converted or
 * matched.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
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

@XmlAccessorType(XmlAccessType.NONE)
@XmlSeeAlso(value = {
		WhereContainsString.class,
		WhereMatchesBoolean.class,
		WhereMatchesBusinessObjectKey.class,
		WhereMatchesDate.class,
		WhereMatchesNumber.class,
		WhereMatchesString.class})
public abstract class TypedWhere<T> {

	@XmlTransient
	protected static enum Operator {
		equals,
		contains
	};
	
	private String _attribute;
	
	protected T _value;
	
	public TypedWhere() {}
	
	public TypedWhere(String attribute, T value) {
		_value = value;
		_attribute = attribute;
	}
	
	/**
	 * @return the attribute
	 */
	@XmlElement
	public String getAttribute() {
		return _attribute;
	}

	/**
	 * @param attribute the attribute to set
	 */
	public void setAttribute(String attribute) {
		_attribute = attribute;
	}
	

	
	@XmlTransient
	public abstract T getValue();

	public abstract void setValue(T value);
	
	public Expression createWhereExpression(Attribute attribute) throws RMException {
		
		// The value is read through the subclass getter, and a null value fails with the
		// attribute's name in the message.
		Object value = getValue();
		if(value == null) {
			throw new RMException(MessageWS.NO_WHERE_CLAUSE_VALUE.args(getAttribute()));
		}
		
		Object convertedValue = resolveValue(attribute);
		
		// Length is checked on the converted value, so the check sees the value that will actually
		// be compared.
		validateLength(attribute, convertedValue);
		
		Expression subExpr = null;
		
		// Contains applies only when the operator is contains and the attribute is a string; for
		// example, a WhereContainsString on a numeric attribute still yields an equality test.
		if(Operator.equals.equals(getOperator()) || attribute.getType() != SimpleType.STRING) {
			subExpr = attribute.isEqualTo(convertedValue);
		} else {
			subExpr = attribute.contains((convertedValue == null ? null :convertedValue.toString()));
		}
		
		return subExpr;
		
	}
	
	/**
	 * Validates the length of the value to make sure that it isn't longer than the length stored in the metadata.
	 * @param attribute
	 * @param value
	 * @throws RMException
	 */
	private void validateLength(Attribute attribute, Object value) throws RMException {
		List<Message> errors = new ArrayList<Message>();
		
		ServiceUtility.getInstance().validateLength(attribute, value, errors);
	
		// Only the first collected message is thrown, and any later ones are dropped.
		if(errors.size() > 0) {
			throw new RMException(errors.get(0));
		}
	}
	
	// The default conversion hands the raw value to the attribute's type.
	protected Object resolveValue(Attribute attribute) throws RMException {
		return attribute.getType().toValue(_value);
	}
	
	protected Operator getOperator() {
		return Operator.equals;
	}
}
