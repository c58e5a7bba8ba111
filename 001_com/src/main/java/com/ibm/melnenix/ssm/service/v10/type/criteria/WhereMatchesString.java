/*
 * Exact-match string filter that keeps the base equals operator, unlike the contains variant.
 */
package com.ibm.melnenix.ssm.service.v10.type.criteria;

import javax.xml.bind.annotation.XmlElement;

public class WhereMatchesString extends TypedWhere<String> {
	public WhereMatchesString(){
		super();
	}
	
	public WhereMatchesString(String attribute,String value){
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
}
