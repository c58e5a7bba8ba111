package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.enumeration.Scope;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSchemaType;

/**
 * The Organization object.
 * 
 */
@XmlAccessorType(XmlAccessType.NONE)
public class Organization extends OrganizationKey {
	
	private String _name;
	private String _description;
	/**
	 * Unlike the other fields, this one has no leading underscore, and the XML element name comes
	 * from the getter.
	 */
	private Integer level;
	/**
	 * The field is persisted under the name topLevelOrg, so renaming the Java field does not
	 * change the stored mapping.
	 */
	@PersistentField(fieldName="topLevelOrg")
	private OrganizationKey topLevelOrganization;
	
	private OrganizationKey _parent;
    private List<Address> _addresses;
    private List<PhoneNumber> _phoneNumbers;
    
    /**
     * Constructs a new Organization.
     */
    public Organization() {
    }

    /**
     * Constructs a new Organization.
     * 
     * @param org The OrganizationKey
     */
    public Organization(OrganizationKey org) {
    	// Only the code and internal id are copied from the key; every other field starts null. A
    	// null argument throws NullPointerException.
    	setCode(org.getCode());
    	setInternalId(org.getInternalId());	
	}
       
	/**
	 * The organization's name.
	 * 
	 * @return The name
	 */
	@XmlElement
	public String getName() {
		return _name;
	}

	/**
     * The organization's name.
     * 
	 * @param name The name
	 */
	public void setName(String name) {
		_name = name;
	}

	/**
	 * The organization's description.
	 * 
	 * @return The description
	 */
	@XmlElement
	public String getDescription() {
		return _description;
	}

	/**
     * The organization's description.
     * 
	 * @param description The description
	 */
	public void setDescription(String description) {
		_description = description;
	}
	
	/**
	 * The organization's parent.
	 * 
	 * @return The parent
	 */
	@XmlElement
    public OrganizationKey getParent() {
        return _parent;
    }

	/**
     * The organization's parent.
     * 
	 * @param parent The parent
	 */
    public void setParent(OrganizationKey parent) {
        _parent = parent;
    }
    
    /**
     * The organization's email address.
     * 
     * @return The email address
     */
    @XmlElement
    public String getEmail() {
        // Email, home page, modules, scope and applications are not held here; they go through
        // organizationDetail() in the superclass, so each getter and setter depends on what that
        // call returns.
        return organizationDetail().getEmail();
    }

    /**
     * The organization's email address.
     * 
     * @param email The email address
     */
    public void setEmail(String email) {
        // The write goes to the same detail object that getEmail reads, so a value set here is
        // visible through getEmail afterwards.
        organizationDetail().setEmail(email);
    }
    
    /**
     * The organization's home page.
     * 
     * @return The home page
     */
    @XmlElement
    public String getHomePage() {
        return organizationDetail().getHomePage();
    }

    /**
     * The organization's home page.
     * 
     * @param homePage The home page
     */
    public void setHomePage(String homePage) {
        organizationDetail().setHomePage(homePage);
    }
    
    /**
     * The list of organization phone numbers.
     * 
     * @return The list of organization's phone number
     */
	@XmlElement(name="phoneNumber")
    @XmlElementWrapper(name="phoneNumbers")
    public List<PhoneNumber> getPhoneNumbers() {
        // The list is returned by reference. Changes made by a caller change this organization,
        // and a null list produces no phoneNumbers wrapper element.
        return _phoneNumbers;
    }

	/**
     * The list of organization phone numbers.
     * 
	 * @param phoneNumbers The list of organization's phone number
	 */
	public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
        _phoneNumbers = phoneNumbers;
    }
    
	/**
	 * The organization's sourcing visibility module.
	 * 
	 * @return List of organization modules
	 */
    @XmlElement(name="organizationModule")
    @XmlElementWrapper(name="organizationModules")
    @XmlSchemaType(name = "sourcingVisibilityModuleEnum", namespace = "http://enum.type.v10_0_2_7.service.ssm.melnenix.ibm.com",type = SourcingVisibilityModuleEnum.class)
    public List<String> getOrganizationModule() {
        // Values are plain strings, but the schema types them as sourcingVisibilityModuleEnum, so
        // the XML schema only permits that enum's constants.
        return organizationDetail().getOrganizationModule();
    }

    /**
     * The organization's sourcing visibility module.
     * 
     * @param organizationModule List of organization modules
     */
    public void setOrganizationModule(List<String> organizationModule) {
        organizationDetail().setOrganizationModule(organizationModule);
    }
	
    /**
     * The organization scope.
     * 
     * @return The scope
     */
    @XmlElement
    @XmlSchemaType(name = "scope", namespace = "http://enum.type.v10_0_2_7.service.ssm.melnenix.ibm.com",type = Scope.class)
	public String getScope() {
        // The value is a String, but the schema type is the Scope enumeration in the enum
        // namespace.
        return organizationDetail().getScope();
    }
    
    /**
     * The organization scope.
     * 
     * @param scope The scope
     */
    public void setScope(String scope) {
        organizationDetail().setScope(scope);
    }

    /**
     * The list of organization addresses.
     * 
     * @return The list of organization addresses
     */
    @XmlElement(name="address")
    @XmlElementWrapper(name="addresses")
    public List<Address> getAddresses() {
        // The list is returned by reference. A null list produces no addresses wrapper element
        // when marshalled.
        return _addresses;
    }

    /**
     * The list of organization addresses.
     * 
     * @param addresses The list of organization addresses
     */
    public void setAddresses(List<Address> addresses) {
        _addresses = addresses;
    }
    
    /**
     * The list of organization applications.
     * 
     * @return The list of organization applications
     */
    @XmlElement(name="application")
    @XmlElementWrapper(name="applications")
    public List<DataSourceKey> getApplications() {
        return organizationDetail().getApplications();
    }
    
    /**
     * The list of organization applications.
     * 
     * @param applications The list of organization applications
     */
    public void setApplications(List<DataSourceKey> applications) {
        organizationDetail().setApplications(applications);
    }
    /**
     * The organization's level in the organization hierarchy.
     * 
     * @return The level
     */
    @XmlElement
	public Integer getLevel() {
		return level;
	}
	
	/**
     * The organization's level in the organization hierarchy.
     * 
	 * @param level The level
	 */
	public void setLevel(Integer level) {
		this.level = level;
	}
	
	/**
     * The organization's top-level organization.
     * 
	 * @return topLevelOrganization
	 */
	@XmlElement
	public OrganizationKey getTopLevelOrganization() {
		return topLevelOrganization;
	}
	
	/**
     * The organization's top-level organization.
     * 
	 * @param topLevelOrganization The top level Organization
	 */
	public void setTopLevelOrganization(OrganizationKey topLevelOrganization) {
		this.topLevelOrganization = topLevelOrganization;
	}
	
    
    /**
     * The organization custom attributes. Custom attributes are additional user defined fields.
     * 
     * @return The list of organization attributes
     */
    @Override
  	@XmlElementWrapper(name="customAttributes")
  	@XmlElement(name="customAttribute")
    public List<CustomAttribute> getCustomAttributes() {
        // This override exists only to add the customAttributes wrapper and element names; storage
        // stays in the superclass.
        return super.getCustomAttributes();
    }

    /**
     * The organization custom attributes. Custom attributes are additional user defined fields.
     * 
     * @param customAttributes The list of organization attributes
     */
    @Override
    public void setCustomAttributes(List<CustomAttribute> customAttributes) {
        super.setCustomAttributes(customAttributes);
    }
    
}
