/*
 * Pairs a name with a value of any type and binds it to a customAttribute root element, with the
 * name as an XML attribute and the value as a child element.
 */
package com.ibm.melnenix.ssm.service.v10.type;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(value=XmlAccessType.NONE)
@XmlRootElement(name="customAttribute")
public class CustomAttribute {

	private String _name;

	/**
	 * Because the field is typed as Object, any value can be stored; the constructor and setter
	 * keep the given reference unchanged.
	 */
	private Object _value;

	public CustomAttribute() {
	}

	public CustomAttribute(String name, Object value) {
		// Chains to the no-argument constructor, which does nothing, before the two fields are
		// assigned.
		this();
		
		_name = name;
		_value = value;
	}

	@XmlAttribute
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	@XmlElement
	public Object getValue() {
		return _value;
	}

	public void setValue(Object value) {
		this._value = value;
	}



}
