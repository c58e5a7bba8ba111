/*
 * Role extending RoleKey, adding an application string and a type string. Both are bound as XML
 * elements.
 */
package com.ibm.melnenix.ssm.service.v10.type;

import com.ibm.melnenix.ssm.service.PersistentField;
import com.ibm.melnenix.ssm.service.v10.type.enumeration.GroupType;
import com.ibm.melnenix.ssm.service.v10.type.key.RoleKey;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;

public class Role extends RoleKey {
	/**
	 * A single String, while the persistence annotation names the field "applications".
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
	 * Stored as a string, while the schema declares it as the groupType enumeration in the enum
	 * namespace.
	 */
	@XmlElement
	@XmlSchemaType(name = "groupType", namespace = "http://enum.type.v10_0_2_0.service.ssm.melnenix.ibm.com",  type = GroupType.class )
	public String getType() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}


}
