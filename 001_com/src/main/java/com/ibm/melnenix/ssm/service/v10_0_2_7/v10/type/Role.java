/*
 * Describes a role on top of its key, with an application name and a type, both plain strings
 * exposed to XML through annotated getters.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.enumeration.GroupType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.RoleKey;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;

public class Role extends RoleKey {
	/**
	 * The persisted field name is the plural applications, while the Java property is singular.
	 */
	@PersistentField(fieldName = "applications")	
	private String _application;
	private String _type;

	@XmlElement
	public String getApplication() {
		return _application;
	}
	
	public void setApplication(String application) {
		_application = application;
	}
	
	/**
	 * The schema types this element with the group-type enumeration, but the field accepts any
	 * String, so values are not checked against it here.
	 */
	@XmlElement
	@XmlSchemaType(name="groupType", namespace="http://enum.type.v10_0_2_7.service.ssm.melnenix.ibm.com", type=GroupType.class)
	public String getType() {
		return _type;
	}
	
	public void setType(String type) {
		_type = type;
	}
}
