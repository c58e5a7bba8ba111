/*
 * Filter that matches an attribute against a business object key: the key is resolved first, then
 * converted by the attribute's type and compared with equality.
 */
package com.ibm.melnenix.ssm.service.v10.type.criteria;

import com.ibm.melnenix.ssm.service.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;

import javax.xml.bind.annotation.XmlElement;

public class WhereMatchesBusinessObjectKey extends TypedWhere<BusinessObjectKey> {
	public WhereMatchesBusinessObjectKey(){
		super();
	}
	
	public WhereMatchesBusinessObjectKey(String attribute,BusinessObjectKey value){
		super(attribute,value);
	}
	
	@XmlElement
	public BusinessObjectKey getValue() {
		return _value;
	}

	public void setValue(BusinessObjectKey value) {
		_value=value;
	}

	/**
	 * The base null check runs before this, and any RMException from resolve reaches the caller.
	 */
	@Override
	protected Object resolveValue(Attribute attribute) throws RMException{
		return attribute.getType().toValue(_value.resolve());
	}
}
