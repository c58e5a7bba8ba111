/*
 * Name-value pair for XML, with the name and the useInKey flag written as attributes and the value
 * written as an element.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name="customAttribute")
public class CustomAttribute
{
	private String _name;
	private Object _value;
	/**
	 * Starts as false, but the setter accepts null, after which the getter returns null.
	 */
	private Boolean _useInKey = false;
	
	public CustomAttribute()
	{
		super();
	}
	
	public CustomAttribute(String name, Object value)
	{
		this();
		_name = name;
		_value = value;
	}

	@XmlAttribute
	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	@XmlAttribute (required = false)
	public Boolean getUseInKey()
	{
		return _useInKey;
	}

	public void setUseInKey(Boolean useInKey)
	{
		_useInKey = useInKey;
	}
	
	/**
	 * Typed as Object, so the runtime class of the value must be one the JAXB context can bind.
	 */
	@XmlElement
	public Object getValue()
	{
		return _value;
	}

	public void setValue(Object value)
	{
		_value = value;
	}
}
