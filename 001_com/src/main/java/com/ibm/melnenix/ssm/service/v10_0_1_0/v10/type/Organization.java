/*
 * Organization record exchanged as XML: the name, description, parent key and status live in this
 * class's own fields, while the remaining contact and address properties are delegated to a
 * private OrganizationDetail. getOrganizationDetail creates that detail on first use, so any of
 * those getters or setters works on a fresh object, and merely reading one allocates the detail.
 * With XmlAccessType.NONE, only the getters annotated with @XmlElement are bound. The detail field
 * itself is never marshalled; its values appear only through the delegating accessors.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_1_0.type.OrganizationDetail;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.OrganizationKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class Organization extends OrganizationKey
{
    /**
     * Fields held directly on this object, all starting null.
     */
    private String _name;
    private String _description;
    private String _status;
    private OrganizationKey _parent;
    /**
     * Null until the first delegating accessor runs, and only ever reached through
     * getOrganizationDetail, so the lazy creation always applies.
     */
    private OrganizationDetail _organizationDetail; 
    
    @XmlElement(required = true)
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
    
    /**
     * The parent is stored as a key reference only, so an organization tree is expressed by key
     * rather than by nesting Organization objects.
     */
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
     * From here to the organization module accessors, each getter and setter forwards to the
     * matching OrganizationDetail method; state is the one property whose public setter name
     * differs.
     */
    @XmlElement
    public String getAdditionalCode()
    {
        return getOrganizationDetail().getAdditionalCode();
    }
    
    public void setAdditionalCode(String additionalCode)
    {
        this.getOrganizationDetail().setAdditionalCode(additionalCode);
    }
    
    @XmlElement
    public String getEmail()
    {
        return this.getOrganizationDetail().getEmail();
    }
    
    public void setEmail(String email)
    {
        this.getOrganizationDetail().setEmail(email);
    }
    
    @XmlElement
    public String getHomePage()
    {
        return this.getOrganizationDetail().getHomePage();
    }
    
    public void setHomePage(String homePage)
    {
        this.getOrganizationDetail().setHomePage(homePage);
    }
    
    @XmlElement
    public String getPhone()
    {
        return this.getOrganizationDetail().getPhone();
    }
    
    public void setPhone(String phone)
    {
        this.getOrganizationDetail().setPhone(phone);
    }
    
    @XmlElement
    public String getFax()
    {
        return this.getOrganizationDetail().getFax();
    }
    
    public void setFax(String fax)
    {
        this.getOrganizationDetail().setFax(fax);
    }
    
    @XmlElement
    public String getAddressLine1()
    {
        return this.getOrganizationDetail().getAddressLine1();
    }
    
    public void setAddressLine1(String addressLine1)
    {
        this.getOrganizationDetail().setAddressLine1(addressLine1);
    }
    
    @XmlElement
    public String getAddressLine2()
    {
        return this.getOrganizationDetail().getAddressLine2();
    }
    
    public void setAddressLine2(String addressLine2)
    {
        this.getOrganizationDetail().setAddressLine2(addressLine2);
    }
    
    @XmlElement
    public String getCity()
    {
        return this.getOrganizationDetail().getCity();
    }
    
    public void setCity(String city)
    {
        this.getOrganizationDetail().setCity(city);
    }
    
    /**
     * The public setter here is named setState and not setStateName; the private setStateName
     * pairs with getStateName so that JAXB finds it when unmarshalling.
     */
    @XmlElement
    public String getStateName()
    {
        return this.getOrganizationDetail().getStateName();
    }
    
    /**
     * Public entry point for the state; the private setStateName below forwards here, so both
     * routes end in OrganizationDetail.setStateName.
     */
    public void setState(String stateName)
    {
        this.getOrganizationDetail().setStateName(stateName);
    }
    
    private void setStateName(String stateName)
    {
        setState(stateName);
    }
    
    @XmlElement
    public String getCountryCode()
    {
        return this.getOrganizationDetail().getCountryCode();
        
    }
    
    public void setCountryCode(String countryCode)
    {
        this.getOrganizationDetail().setCountryCode(countryCode);
    }
    
    @XmlElement
    public String getPoBoxNumber()
    {
        return this.getOrganizationDetail().getPoBoxNumber();
    }
    
    public void setPoBoxNumber(String poBoxNumber)
    {
        this.getOrganizationDetail().setPoBoxNumber(poBoxNumber);
    }
    
    @XmlElement
    public String getPoCity()
    {
        return this.getOrganizationDetail().getPoCity();
    }
    
    public void setPoCity(String poCity)
    {
        this.getOrganizationDetail().setPoCity(poCity);
    }
    
    @XmlElement
    public String getPoZip()
    {
        return this.getOrganizationDetail().getPoZip();
    }
    
    public void setPoZip(String poZip)
    {
        this.getOrganizationDetail().setPoZip(poZip);
    }
    
	/**
	 * Zip is a property separate from PoZip, and each is forwarded to its own OrganizationDetail
	 * method.
	 */
	@XmlElement
    public String getZip()
    {
        return this.getOrganizationDetail().getZip();
    }
    
    public void setZip(String zip)
    {
        this.getOrganizationDetail().setZip(zip);
    }
    
    
	@XmlElement
    public String getOrganizationModule()
    {
        return this.getOrganizationDetail().getOrganizationModule();
    }
    
    public void setOrganizationModule(String organizationModule)
    {
        this.getOrganizationDetail().setOrganizationModule(organizationModule);
    }
	
    /**
     * Creates the detail on the first call and returns the same instance afterwards. For example,
     * new Organization().getCity() creates an empty OrganizationDetail and returns its city
     * instead of throwing NullPointerException.
     */
    private OrganizationDetail getOrganizationDetail()
    {
        if (_organizationDetail == null)
        {
            _organizationDetail = new OrganizationDetail();
        }
        return _organizationDetail;
    }
    
    /**
     * The status is kept in this class, not in OrganizationDetail, so reading it never creates the
     * detail.
     */
    @XmlElement
    public String getStatus()
    {
        return _status;
    }
    
    public void setStatus(String status)
    {
        _status = status;
    }
    
}
