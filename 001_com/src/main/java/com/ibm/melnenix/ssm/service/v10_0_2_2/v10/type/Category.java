/*
 * Category record for XML binding that adds name, description, status, a parent reference and
 * custom attributes to its key. With XmlAccessType.NONE, only the annotated getters are bound.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.CategoryKey;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@XmlAccessorType(XmlAccessType.NONE)
public class Category
extends CategoryKey
{
	private String _name;
	private String _description;
	/**
	 * Typed as the key class, so the hierarchy is expressed by reference rather than by nesting
	 * full categories.
	 */
	private CategoryKey _parent;
	private String _status;
	
	public Category()
	{
		super();
	}
	
	/**
	 * Copies just the code and data source from the key, leaving name, description, parent and
	 * status null. A null key throws NullPointerException on the first call.
	 */
	public Category(CategoryKey key)
	{
		setCode(key.getCode());
		setDataSource(key.getDataSource());
	}

	@XmlElement
	public String getName()
	{
		return _name;
	}
	public void setName(String name)
	{
		_name = name;
	}
	
	@XmlElement
	public String getDescription()
	{
		return _description;
	}
	public void setDescription(String description)
	{
		_description = description;
	}
	
	@XmlElement
	public CategoryKey getParent()
	{
		return _parent;
	}
	public void setParent(CategoryKey parent)
	{
		_parent = parent;
	}
	
	@XmlElement
	public String getStatus()
	{
		return _status;
	}
	public void setStatus(String status)
	{
		_status = status;
	}

	@Override
	@XmlElementWrapper(name="customAttributes")
	@XmlElement(name="customAttribute")
	public List<CustomAttribute> getCustomAttributes()
	{
		return super.getCustomAttributes();
	}
	@Override
	public void setCustomAttributes(List<CustomAttribute> customAttributes)
	{
		super.setCustomAttributes(customAttributes);
	}
}
