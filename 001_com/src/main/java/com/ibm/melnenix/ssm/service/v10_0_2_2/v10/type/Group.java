/*
 * Group record for XML that adds application, description and type strings to its key.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.enumeration.GroupType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.GroupKey;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;

public class Group
extends GroupKey
{
	/**
	 * Persisted under the field name applications, while XML still calls the property application.
	 */
	@PersistentField(fieldName="applications")
	private String _application;
	
	private String _description;
	private String _type;
	
	@XmlElement
	public String getApplication()
	{
		return _application;
	}
	public void setApplication(String application)
	{
		_application = application;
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
	
	/**
	 * The value is a plain String, but the schema declares it with the groupType type taken from
	 * GroupType. Nothing here checks the string against that type.
	 */
	@XmlElement
	@XmlSchemaType (
						name="groupType",
						namespace="http://enum.type.v10_0_2_2.service.ssm.melnenix.ibm.com",
						type=GroupType.class
					)
	public String getType()
	{
		return _type;
	}
	public void setType(String type)
	{
		_type = type;
	}
}
