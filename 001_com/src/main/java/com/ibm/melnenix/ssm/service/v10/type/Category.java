/*
 * Adds a name, description, parent reference and status to the inherited category key fields.
 * Because XmlAccessType.NONE is set, only the getters marked @XmlElement in this class are bound
 * to XML.
 */
package com.ibm.melnenix.ssm.service.v10.type;

import com.ibm.melnenix.ssm.service.v10.type.key.CategoryKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class Category extends CategoryKey {

	private String _name;

	private String _description;

	/**
	 * The parent is held as a key, so a category points to its parent without embedding the
	 * parent's details.
	 */
	private CategoryKey _parent;

	private String _status;
	
	public Category() {
	}
	
	/**
	 * Only the code and data source are copied from the key; name, description, parent and status
	 * stay null until they are set.
	 */
	public Category(CategoryKey key) {
		setCode(key.getCode());
		setDataSource(key.getDataSource());
	}

	@XmlElement public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	@XmlElement public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		this._description = description;
	}

	@XmlElement public CategoryKey getParent() {
		return _parent;
	}

	public void setParent(CategoryKey parent) {
		this._parent = parent;
	}
	
    @XmlElement public String getStatus() {
        return _status;
    }

    public void setStatus(String status) {
        this._status = status;
    }

}
