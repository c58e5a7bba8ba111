/*
 * Base for one Criteria filter. It pairs an attribute name with a typed value and turns them into
 * a query Expression against a metadata Attribute. Subclasses fix the value type and expose the
 * value to XML. The XmlSeeAlso list lets JAXB bind each subtype. createWhereExpression rejects a
 * missing value, converts it through resolveValue and then picks equality or substring matching
 * from getOperator.
 */
package com.ibm.melnenix.ssm.service.v10.type.criteria;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.or.expression.Expression;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.NONE)
@XmlSeeAlso({WhereContainsString.class, WhereMatchesBoolean.class, WhereMatchesBusinessObjectKey.class, 
			 WhereMatchesDate.class, WhereMatchesNumber.class, WhereMatchesString.class})
public abstract class TypedWhere<T> {
	@XmlTransient
	protected static enum Operator{equals,contains}

	//vv Attributes vv//
	private String _attribute;
	
	//vv References vv//
	protected T _value;
	
	//vv Accessors vv//
	public TypedWhere(){}
	
	public TypedWhere(String attribute,T value){
		_value=value;
		_attribute=attribute;
	}
	
	@XmlElement
	public String getAttribute(){
		return _attribute;
	}
	
	public void setAttribute(String attribute){
		_attribute=attribute;
	}
	
	@XmlTransient
	public abstract T getValue();
	public abstract void setValue(T value);
	
	//vv Methods vv//
	public Expression createWhereExpression(Attribute attribute) throws RMException {
		Object value = getValue();
		if ( value == null )
			throw new RMException(MessageWS.NO_WHERE_CLAUSE_VALUE.args(getAttribute()));
		
		// Goes through the subclass hook, so a subtype can transform its value first, as the key
		// subtype does.
		Object convertedValue = resolveValue(attribute);
		
		// Contains is used only for a contains operator on a STRING attribute; otherwise equality
		// applies, so contains on a number acts as an exact match.
		Expression subExpr = null;
		//contains doesn't work with anything other than strings.
		if( Operator.equals.equals(getOperator()) || attribute.getType() != SimpleType.STRING )
			subExpr = attribute.isEqualTo(convertedValue);
		else
			subExpr = attribute.contains(convertedValue == null?null:convertedValue.toString());
		return subExpr;
	}
	
	protected Object resolveValue(Attribute attribute) throws RMException{
		return attribute.getType().toValue(_value);
	}
	
	protected Operator getOperator(){
		return Operator.equals;
	}
}
