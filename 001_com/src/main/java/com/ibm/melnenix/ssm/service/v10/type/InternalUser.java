/*
 * Models a user who belongs to an organization and may be linked to categories. Both are held as
 * keys rather than full records and are added on top of the inherited user fields.
 */
package com.ibm.melnenix.ssm.service.v10.type;

import com.ibm.melnenix.ssm.service.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10.type.key.OrganizationKey;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class InternalUser extends User {

	private OrganizationKey _organization;

	private List<CategoryKey> _linkedCategories;

	@XmlElement public OrganizationKey getOrganization() {
		return _organization;
	}

	public void setOrganization(OrganizationKey organization) {
		this._organization = organization;
	}

	/**
	 * This is written as a categories wrapper with one category element per key. The setter stores
	 * the caller's list and the getter returns that same list, so changes are shared.
	 */
	@XmlElement(name="category")
	@XmlElementWrapper(name="categories")
	public List<CategoryKey> getLinkedCategories() {
		return _linkedCategories;
	}

	public void setLinkedCategories(List<CategoryKey> linkedCategories) {
		this._linkedCategories = linkedCategories;
	}
	
	
	
}
