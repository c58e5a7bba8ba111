/*
 * User tied to an organization. It holds an organization key and a list of linked category keys on
 * top of the inherited user data.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OrganizationKey;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class InternalUser
extends User
{
	private OrganizationKey _organization;
	
	/**
	 * Marshalled as a categories wrapper with one category element per key. The setter stores the
	 * list reference as given, so later changes to the caller's list show up here.
	 */
	private List<CategoryKey> _linkedCategories;
	
	@XmlElement
	public OrganizationKey getOrganization()
	{
		return _organization;
	}
	public void setOrganization(OrganizationKey organization)
	{
		_organization = organization;
	}
	
	@XmlElement(name="category")
	@XmlElementWrapper(name="categories")
	public List<CategoryKey> getLinkedCategories()
	{
		return _linkedCategories;
	}
	public void setLinkedCategories(List<CategoryKey> linkedCategories)
	{
		_linkedCategories = linkedCategories;
	}
}
