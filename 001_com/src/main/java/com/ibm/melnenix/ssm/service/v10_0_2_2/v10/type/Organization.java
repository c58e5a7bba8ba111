/*
 * Carries an organization record for XML binding, extending OrganizationKey with a name,
 * description, parent key, level, top-level key, addresses and phone numbers held in its own
 * fields. Email, home page, module list, scope and applications are not stored here: their getters
 * and setters pass straight through to the object that organizationDetail() returns, so those
 * values live wherever that object keeps them. With XmlAccessType.NONE only the annotated getters
 * become XML elements. Each list property is written as a wrapper element holding one child per
 * item, for example phoneNumbers containing phoneNumber entries.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.enumeration.Scope;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OrganizationKey;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSchemaType;

/**
 * Represents an Organization.
 */
@XmlAccessorType(value = XmlAccessType.NONE)
public class Organization extends OrganizationKey
{
    private String _name;
    private String _description;
    /**
     * Nullable Integer, so an unset level stays null rather than defaulting to 0; the setter
     * accepts any value without a range check.
     */
    private Integer level;
	/**
	 * The PersistentField annotation gives this field the fieldName topLevelOrg, which differs
	 * both from the Java field name and from the topLevelOrganization element that the getter
	 * produces.
	 */
	@PersistentField (fieldName = "topLevelOrg")
    private OrganizationKey topLevelOrganization;

    /**
     * Typed as OrganizationKey. Since Organization itself extends OrganizationKey, either a bare
     * key or a full Organization can be stored here, and the getter returns whichever was set.
     */
    private OrganizationKey _parent;
    private List<Address> _addresses;
    private List<PhoneNumber> _phoneNumbers;

    public Organization()
    {
    }

    /**
     * Copies only the code and internal id from the given key, and every other field stays null. A
     * null org makes the first call throw NullPointerException.
     */
    public Organization(OrganizationKey org)
    {
        setCode(org.getCode());
        setInternalId(org.getInternalId());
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
    public OrganizationKey getParent()
    {
        return _parent;
    }

    public void setParent(OrganizationKey parent) 
    {
        _parent = parent;
    }

    
    /**
     * Holds no value in this class: both accessors go through organizationDetail(), so the result
     * depends entirely on the state of that object.
     */
    @XmlElement
    public String getEmail()
    {
        return organizationDetail().getEmail();
    }

    public void setEmail(String email) 
    {
        organizationDetail().setEmail(email);
    }

    
    @XmlElement
    public String getHomePage()
    {
        return organizationDetail().getHomePage();
    }

    
    public void setHomePage(String homePage)
    {
        organizationDetail().setHomePage(homePage);
    }

    
    /**
     * The list is stored and returned as the same reference, so a caller that changes it changes
     * this organization's list. JAXB writes it as a phoneNumbers wrapper with one phoneNumber
     * element per entry.
     */
    @XmlElement(name = "phoneNumber")
    @XmlElementWrapper(name = "phoneNumbers")
    public List<PhoneNumber> getPhoneNumbers()
    {
        return _phoneNumbers;
    }

    public void setPhoneNumbers(
            List<PhoneNumber> phoneNumbers) 
    {
        _phoneNumbers = phoneNumbers;
    }

    
    /**
     * Module values are plain strings kept through organizationDetail(). XmlSchemaType declares
     * them in the schema with the SourcingVisibilityModuleEnum type, under an organizationModules
     * wrapper.
     */
    @XmlElement(name = "organizationModule")
    @XmlElementWrapper(name = "organizationModules")
    @XmlSchemaType(name = "sourcingVisibilityModuleEnum", namespace = "http://enum.type.v10_0_2_2.service.ssm.melnenix.ibm.com", type = SourcingVisibilityModuleEnum.class)
    public List<String> getOrganizationModule()
    {
        return organizationDetail().getOrganizationModule();
    }

    public void setOrganizationModule(
            List<String> organizationModule) 
    {
        organizationDetail().setOrganizationModule(organizationModule);
    }

    
    /**
     * Scope is a string kept through organizationDetail(). The schema types it with the Scope
     * enumeration.
     */
    @XmlElement
    @XmlSchemaType(name = "scope", namespace = "http://enum.type.v10_0_2_2.service.ssm.melnenix.ibm.com", type = Scope.class)
    public String getScope()
    {
        return organizationDetail().getScope();
    }

    public void setScope(String scope) 
    {
        organizationDetail().setScope(scope);
    }

    
    /**
     * The same list reference is kept and returned. Entries are Address objects, so StreetAddress
     * and POBoxAddress instances can both appear here.
     */
    @XmlElement(name = "address")
    @XmlElementWrapper(name = "addresses")
    public List<Address> getAddresses()
    {
        return _addresses;
    }

    public void setAddresses(List<Address> addresses) 
    {
        _addresses = addresses;
    }

    
    /**
     * Application links are DataSourceKey references kept through organizationDetail() and written
     * as an applications wrapper with one application element each.
     */
    @XmlElement(name = "application")
    @XmlElementWrapper(name = "applications")
    public List<DataSourceKey> getApplications()
    {
        return organizationDetail().getApplications();
    }

    public void setApplications(List<DataSourceKey> applications)
    {
        organizationDetail().setApplications(applications);
    }
    
    /**
     * Get level of this organization.
     * @return Integer
     */
    @XmlElement
    public Integer getLevel()
    {
        return this.level;
    }

    /**
     * Set level of this organization.
     * @param level
     */
    public void setLevel(Integer level)
    {
     	this.level = level;
    }

    /**
     * Get topLevelOrganization of this organization.
     * @return OrganizationKey
     */
    @XmlElement
    public OrganizationKey getTopLevelOrganization()
    {
        return this.topLevelOrganization;
    }

    /**
     * Set topLevelOrganization of this organization.
     * @param topLevelOrganization
     */
    public void setTopLevelOrganization(OrganizationKey topLevelOrganization)
    {
     	this.topLevelOrganization = topLevelOrganization;
    }
	
	
    /**
     * Overridden only to attach the customAttributes wrapper annotations. It returns exactly what
     * the superclass holds, and the matching setter likewise just forwards.
     */
    @Override
    @XmlElementWrapper(name = "customAttributes")
    @XmlElement(name = "customAttribute")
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
