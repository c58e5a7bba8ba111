/*
 * String filter whose operator is contains. On a STRING attribute it matches values that hold the
 * text, and on other types it falls back to equality.
 */
package com.ibm.melnenix.ssm.service.v10.type.criteria;

import com.jalvolio.metadata.Attribute;

import javax.xml.bind.annotation.XmlElement;

public class WhereContainsString extends TypedWhere<String> {
	public WhereContainsString(){
		super();
	}
	
	public WhereContainsString(String attribute,String value){
		super(attribute,value);
	}
	
	@Override
	@XmlElement
	public String getValue() {
		return _value;
	}

	@Override
	public void setValue(String value) {
		_value=value;
	}
	
	@Override
	protected Operator getOperator(){
		return Operator.contains;
	}
	
	/**
	 * Same conversion as the base, but it declares no checked exception.
	 */
	@Override
	protected Object resolveValue(Attribute attribute){
		return attribute.getType().toValue(_value);
	}
}
