package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * A data object that is used to represent an internal user.
 * 
 * Attributes:
 * <p>
 * <dl>
 * <dt>linkedCategories</dt>
 * <dd></dd>
 * <dt>organization</dt>
 * <dd></dd>
 * </dl>
 * </p>
 * <p>
 * Operations:
 * <p>
 * <dl>
 * <dt> getAddressLine1 </dt>
 * <dd> Returns a string containing the first line in this user's address</dd>
 * </dl>
 * </p>
 */
public class InternalUser
    extends
    User
{
    /**
     * Organization and categories are held as keys, so marshalling writes references and not full
     * objects.
     */
    private OrganizationKey _organization;
    private List<CategoryKey> _linkedCategories;

    @XmlElement
    public OrganizationKey getOrganization()
    {
        return _organization;
    }

    public void setOrganization(
        OrganizationKey organization)
    {
        this._organization = organization;
    }

    /**
     * Each key is written as a category element inside a categories wrapper; a null list leaves
     * the wrapper out.
     */
    @XmlElement(name = "category")
    @XmlElementWrapper(name = "categories")
    public List<CategoryKey> getLinkedCategories()
    {
        return _linkedCategories;
    }

    public void setLinkedCategories(
        List<CategoryKey> linkedCategories)
    {
        _linkedCategories = linkedCategories;
    }
}
