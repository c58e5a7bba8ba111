/*
 * User belonging to an organization, adding an optional OrganizationKey and a list of linked
 * CategoryKey references, both stored by reference as given.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.OrganizationKey;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class InternalUser extends User
{
    private OrganizationKey _organization;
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
    
    /**
     * Marshals as a categories wrapper with one category element per key; the stored list itself
     * is returned, and it is null until set.
     */
    @XmlElement(name = "category")
    @XmlElementWrapper(name = "categories")
    public List<CategoryKey> getLinkedCategories()
    {
        return _linkedCategories;
    }
    
    public void setLinkedCategories(List<CategoryKey> linkedCategories)
    {
        _linkedCategories = linkedCategories;
    }
    
}
