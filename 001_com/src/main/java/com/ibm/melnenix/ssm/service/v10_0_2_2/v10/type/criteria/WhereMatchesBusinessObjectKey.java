/*
 * Condition that matches an attribute against a business object key, which is resolved to a plain
 * value before type conversion.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;

import javax.xml.bind.annotation.XmlElement;

public class WhereMatchesBusinessObjectKey extends TypedWhere<BusinessObjectKey> {

	private boolean _includeLogocalDeletes;
	
	/**
	 * The no-argument constructor, used by XML binding and ObjectFactory, sets
	 * _includeLogocalDeletes to true, while the two-argument one sets it to false. No setter
	 * exists, so the flag is fixed by whichever constructor created the object.
	 */
	public WhereMatchesBusinessObjectKey() {
		_includeLogocalDeletes = true;
	}
	
	public WhereMatchesBusinessObjectKey(String attribute, BusinessObjectKey value) {
		super(attribute, value);
		_includeLogocalDeletes = false;
	}
	
	
	/**
	 * @return the value
	 */
	@Override
	@XmlElement
	public BusinessObjectKey getValue() {
		return _value;
	}

	/**
	 * @param value the value to set
	 */
	@Override
	public void setValue(BusinessObjectKey value) {
		_value = value;
	}
	
	@Override
	protected Object resolveValue(final Attribute attribute) throws RMException {
		// The key is resolved with the flag, and a null key never reaches here because
		// createWhereExpression rejects it first.
		return attribute.getType().toValue(_value.resolve(_includeLogocalDeletes));
	}

}
