/*
 * Abstract base for users and contacts exchanged as XML, with two kinds of storage. The name,
 * salutation, title, email, address, PO box and phone properties have no field here: each getter
 * and setter passes straight through to the object returned by the inherited contact(), so a value
 * set here is read back from that object. The display name, external source, user identifier,
 * status, applications and manager live in this class's own fields. @XmlSeeAlso registers
 * subclasses such as User and UnaffiliatedContact, so JAXB can bind them where this abstract type
 * is declared.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter.ApplicationUserConverter;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.ApplicationUserKey;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSeeAlso;

@PersistentType(converterClass = ApplicationUserConverter.class, definitionClass = com.jalvolio.model.mdm.ApplicationUser.class)
@XmlSeeAlso({User.class, UnaffiliatedContact.class, ApplicationUserKey.class})
public abstract class ApplicationUser extends ApplicationUserKey
{
    // These fields are kept on this object itself rather than on the contact() object, and all
    // start null.
    private String _displayName;
    private String _externalSourceName;
    private String _externalSourceId;
    private String _userIdentifier;
    private String _userStatus;
    
    // Held by reference: setApplications replaces the list, and getApplications returns it
    // unchanged, null until set.
    private List<SuiteApplication> _applications;
    // Declared as ApplicationUserKey, so a key or any subclass instance can be stored; the
    // reference is kept as given.
    private ApplicationUserKey _manager;
    
    // Each contact-backed accessor calls contact() afresh, so it reads and writes whatever object
    // contact() returns at that moment.
    @XmlElement
    public String getSalutation()
    {
        return contact().getSalutation();
    }
    
    public void setSalutation(String salutation)
    {
        contact().setSalutation(salutation);
    }
    
    @XmlElement
    public String getTitle()
    {
        return contact().getTitle();
    }
    
    public void setTitle(String title)
    {
        contact().setTitle(title);
    }
    
    // First name, last name, display name and email are the elements marked required in the XML
    // binding; the other properties are optional.
    @XmlElement(required = true)
    public String getFirstName()
    {
        return contact().getFirstName();
    }
    
    public void setFirstName(String firstName)
    {
        contact().setFirstName(firstName);
    }
    
    @XmlElement
    public String getMiddleName()
    {
        return contact().getMiddleName();
    }
    
    public void setMiddleName(String middleName)
    {
        contact().setMiddleName(middleName);
    }
    
    @XmlElement(required = true)
    public String getLastName()
    {
        return contact().getLastName();
    }
    
    public void setLastName(String lastName)
    {
        contact().setLastName(lastName);
    }
    
    // The display name is stored locally, unlike the first and last names, so setting names
    // through contact() does not change it.
    @XmlElement(required = true)
    public String getDisplayName()
    {
        return _displayName;
    }
    
    public void setDisplayName(String displayName)
    {
        _displayName = displayName;
    }
    
    @XmlElement
    public String getExternalSourceName()
    {
        return _externalSourceName;
    }
    
    public void setExternalSourceName(String externalSourceName)
    {
        _externalSourceName = externalSourceName;
    }
    
    @XmlElement
    public String getExternalSourceId()
    {
        return _externalSourceId;
    }
    
    public void setExternalSourceId(String externalSourceId)
    {
        _externalSourceId = externalSourceId;
    }
    
    // Stored here and not derived from the name or email; nothing in this class fills it
    // automatically.
    @XmlElement
    public String getUserIdentifier()
    {
        return _userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier)
    {
        this._userIdentifier = userIdentifier;
    }

    @XmlElement(required = true)
    public String getEmail()
    {
        return contact().getEmail();
    }
    
    public void setEmail(String email)
    {
        contact().setEmail(email);
    }

    @XmlElement
    public String getAlternateEmail()
    {
        return contact().getAlternateEmail();
    }
    
    public void setAlternateEmail(String alternateEmail)
    {
        contact().setAlternateEmail(alternateEmail);
    }
    
    // The street lines, city, state name, country code and postal code go to contact() as plain
    // strings, with no StateKey or CountryKey objects as in StreetAddress.
    @XmlElement
    public String getAddressLine1()
    {
        return contact().getAddressLine1();
    }
    
    public void setAddressLine1(String addressLine1)
    {
        contact().setAddressLine1(addressLine1);
    }
    
    @XmlElement
    public String getAddressLine2()
    {
        return contact().getAddressLine2();
    }
    
    public void setAddressLine2(String addressLine2)
    {
        contact().setAddressLine2(addressLine2);
    }
    
    @XmlElement
    public String getCity()
    {
        return contact().getCity();
    }
    
    public void setCity(String city)
    {
        contact().setCity(city);
    }
    
    @XmlElement
    public String getStateName()
    {
        return contact().getStateName();
    }
    
    public void setStateName(String stateName)
    {
        contact().setStateName(stateName);
    }
    
    @XmlElement
    public String getCountryCode()
    {
        return contact().getCountryCode();
    }
    
    public void setCountryCode(String countryCode)
    {
        contact().setCountryCode(countryCode);
    }
    
    @XmlElement
    public String getPostalCode()
    {
        return contact().getPostalCode();
    }
    
    public void setPostalCode(String postalCode)
    {
        contact().setPostalCode(postalCode);
    }
    
    // The PO box number, city and zip are properties separate from the street address ones, so a
    // user can carry both sets at once.
    @XmlElement
    public String getPoBoxNumber()
    {
        return contact().getPoBoxNumber();
    }
    
    public void setPoBoxNumber(String poBoxNumber)
    {
        contact().setPoBoxNumber(poBoxNumber);
    }
    
    @XmlElement
    public String getPoCity()
    {
        return contact().getPoCity();
    }
    
    public void setPoCity(String poCity)
    {
        contact().setPoCity(poCity);
    }
    
    @XmlElement
    public String getPoZip()
    {
        return contact().getPoZip();
    }
    
    public void setPoZip(String poZip)
    {
        contact().setPoZip(poZip);
    }
    
    // The main and alternate phone each have their own extension property, and all four pass
    // through to contact().
    @XmlElement
    public String getPhone()
    {
        return contact().getPhone();
    }
    
    public void setPhone(String phone)
    {
        contact().setPhone(phone);
    }
    
    @XmlElement
    public String getPhoneExt()
    {
        return contact().getPhoneExt();
    }
    
    public void setPhoneExt(String phoneExt)
    {
        contact().setPhoneExt(phoneExt);
    }
    
    @XmlElement
    public String getAlternatePhone() 
    {
        return contact().getAlternatePhone();
    }

    public void setAlternatePhone(String alternatePhone) 
    {
        contact().setAlternatePhone(alternatePhone);
    }

    @XmlElement
    public String getAlternatePhoneExt() 
    {
        return contact().getAlternatePhoneExt();
    }
    
    public void setAlternatePhoneExt(String alternatePhoneExt) 
    {
        contact().setAlternatePhoneExt(alternatePhoneExt);
    }
    
    @XmlElement
    public String getFax()
    {
        return contact().getFax();
    }
    
    public void setFax(String fax)
    {
        contact().setFax(fax);
    }
    
    @XmlElement
    public String getPager()
    {
        return contact().getPager();
    }
    
    public void setPager(String pager)
    {
        contact().setPager(pager);
    }

    // Marshals as an applications wrapper element with one application child per SuiteApplication
    // in the list.
    @XmlElement(name = "application")
    @XmlElementWrapper(name = "applications")
    public List<SuiteApplication> getApplications() {
        return _applications;
    }

    public void setApplications(List<SuiteApplication> applications)
    {
        this._applications = applications;
    }
    
    @XmlElement
    public ApplicationUserKey getManager()
    {
        return _manager;
    }
    
    public void setManager(ApplicationUserKey manager)
    {
        this._manager = manager;
    }
    
    // The status is a free string stored here, and nothing in this class checks its value.
    @XmlElement
    public String getUserStatus()
    {
        return this._userStatus;
    }
    
    public void setUserStatus(String userStatus)
    {
        this._userStatus = userStatus;
    }

}
