/*
 * Adds an application, a description and a type to the inherited group key fields, all stored as
 * plain strings.
 */
package com.ibm.melnenix.ssm.service.v10.type;

import com.ibm.melnenix.ssm.service.PersistentField;
import com.ibm.melnenix.ssm.service.v10.type.enumeration.GroupType;
import com.ibm.melnenix.ssm.service.v10.type.key.GroupKey;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;

public class Group extends GroupKey {

    /**
     * PersistentField maps this single string to the persistence field named applications.
     */
    @PersistentField(fieldName="applications")
	private String _application;

	private String _description;

	private String _type;

	@XmlElement public String getApplication() {
		return _application;
	}

	public void setApplication(String application) {
		this._application = application;
	}

	@XmlElement public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		this._description = description;
	}

	/**
	 * The type is held as a string, but the schema declares it as the groupType enumeration in the
	 * enum namespace. Nothing here checks that a value set through setType belongs to that
	 * enumeration.
	 */
	@XmlElement
	@XmlSchemaType( name="groupType", type=GroupType.class, namespace="http://enum.type.v10_0_2_0.service.ssm.melnenix.ibm.com")
	public String getType() {
		return _type;
	}

	public void setType(String type) {
		this._type = type;
	}





}
