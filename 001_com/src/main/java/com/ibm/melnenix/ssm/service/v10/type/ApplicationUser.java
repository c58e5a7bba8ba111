/*
 * Models a user for the web service. Display name, external source name and id, user identifier,
 * status, applications and manager are kept in fields here. Salutation, title, names, email,
 * street and PO box address fields, phones, fax and pager are read and written through the object
 * returned by contact(), so this class stores none of them. The class is tied to the persistence
 * model class and ApplicationUserConverter, and @XmlSeeAlso makes the User, UnaffiliatedContact
 * and ApplicationUserKey types known to JAXB. Being abstract, it is only instantiated through
 * subclasses.
 */
package com.ibm.melnenix.ssm.service.v10.type;

import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.type.converter.ApplicationUserConverter;
import com.ibm.melnenix.ssm.service.v10.type.key.ApplicationUserKey;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSeeAlso;

@PersistentType ( definitionClass = com.jalvolio.model.mdm.ApplicationUser.class,
                       converterClass = ApplicationUserConverter.class
)
@XmlSeeAlso( { User.class, UnaffiliatedContact.class, ApplicationUserKey.class } )
public abstract class ApplicationUser extends ApplicationUserKey
{

    private String _displayName;
    private String _externalSourceName;
    private String _externalSourceId;
    private String _userIdentifier;
    private String _userStatus;
    // Only the reference is stored: setApplications keeps the caller's list, and getApplications
    // returns that same list, so changes made through either side are shared.
    private List<SuiteApplication> _applications;
    // Only the manager's key is held, not a full user record.
    private ApplicationUserKey _manager;
    
    //delegated to the contact
    
    @XmlElement
    public String getSalutation() {
        // Every contact-backed accessor in this class follows this pattern: each getter and setter
        // forwards to contact(), with no field of its own here.
        return contact().getSalutation();
    }

    public void setSalutation(String salutation) {
        contact().setSalutation(salutation);
    }
    
    @XmlElement
    public String getTitle() {
        return contact().getTitle();
    }

    public void setTitle(String title) {
        contact().setTitle(title);
    }
    
    @XmlElement
    public String getFirstName() {
        return contact().getFirstName();
    }

    public void setFirstName(String firstName) {
        contact().setFirstName(firstName);
    }

    @XmlElement
    public String getMiddleName() {
        return contact().getMiddleName();
    }

    public void setMiddleName(String middleName) {
        contact().setMiddleName(middleName);
    }

    @XmlElement
    public String getLastName() {
        return contact().getLastName();
    }

    public void setLastName(String lastName) {
        contact().setLastName(lastName);
    }
    
    // The display name is stored on this object, not on the contact, and it is not derived from
    // the first and last names.
    @XmlElement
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
    
    @XmlElement
    public String getUserIdentifier()
    {
        return _userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier)
    {
        _userIdentifier = userIdentifier;
    }
    
    @XmlElement
    public String getEmail() {
        return contact().getEmail();
    }

    public void setEmail(String email) {
        contact().setEmail(email);
    }

    @XmlElement
    public String getAlternateEmail() {
        return contact().getAlternateEmail();
    }

    public void setAlternateEmail(String alternateEmail) {
        contact().setAlternateEmail(alternateEmail);
    }

    // The street address lines, city, state name, country code and postal code all come from the
    // contact, not from an Address object.
    @XmlElement
    public String getAddressLine1() {
        return contact().getAddressLine1();
    }

    public void setAddressLine1(String addressLine1) {
    	contact().setAddressLine1(addressLine1);
	}

    @XmlElement
	public String getAddressLine2() {
    	return contact().getAddressLine2();
	}

    public void setAddressLine2(String addressLine2) {
		contact().setAddressLine2(addressLine2);
	}
    
    @XmlElement
	public String getCity() {
    	return contact().getCity();
	}

	public void setCity(String city) {
		contact().setCity(city);
	}
	
    @XmlElement
	public String getStateName() {
		return contact().getStateName();
	}
	
	public void setStateName(String stateName) {
	    contact().setStateName(stateName);
	}
	
    @XmlElement
    public String getCountryCode() {
        return contact().getCountryCode();
    }
    
    public void setCountryCode(String countryCode) {
        contact().setCountryCode(countryCode);
    }


	@XmlElement
	public String getPostalCode() {
		return contact().getPostalCode();
	}
	
	public void setPostalCode(String postalCode) {
		contact().setPostalCode(postalCode);
	}
	
	// The PO box number, city and zip are kept apart from the street fields above; both sets still
	// go through contact().
	@XmlElement
	public String getPoBoxNumber() {
		return contact().getPoBoxNumber();
	}
	
	public void setPoBoxNumber(String poBoxNumber) {
		contact().setPoBoxNumber(poBoxNumber);
	}
    
	@XmlElement
	public String getPoCity() {
		return contact().getPoCity();
	}
	
	public void setPoCity(String poCity) {
		 contact().setPoCity(poCity);
	}
	
	@XmlElement
	public String getPoZip() {
		return contact().getPoZip();
	}
	
	public void setPoZip(String poZip) {
		contact().setPoZip(poZip);
	}
    
    
    // The phone, extension, alternate phone, fax and pager values are all plain strings passed to
    // the contact without any checks.
    @XmlElement
    public String getPhone() {
        return contact().getPhone();
    }

    public void setPhone(String phone) {
        contact().setPhone(phone);
    }
    
    @XmlElement
    public String getPhoneExt() {
        return contact().getPhoneExt();
    }

    public void setPhoneExt(String phoneExt) {
        contact().setPhoneExt(phoneExt);
    }
    
    @XmlElement
    public String getAlternatePhone() {
        return contact().getAlternatePhone();
    }

    public void setAlternatePhone(String alternatePhone) {
        contact().setAlternatePhone(alternatePhone);
    }
    
    @XmlElement
    public String getAlternatePhoneExt() {
        return contact().getAlternatePhoneExt();
    }

    public void setAlternatePhoneExt(String alternatePhoneExt) {
        contact().setAlternatePhoneExt(alternatePhoneExt);
    }
    
    @XmlElement
    public String getFax() {
        return contact().getFax();
    }

    public void setFax(String fax) {
        contact().setFax(fax);
    }
    
    @XmlElement
    public String getPager() {
        return contact().getPager();
    }

    public void setPager(String pager) {
        contact().setPager(pager);
    }

    
	// This is written as an applications wrapper holding one application element per entry; under
	// standard JAXB rules a null list leaves the wrapper element out.
	@XmlElement(name="application")
	@XmlElementWrapper(name="applications")
    public List<SuiteApplication> getApplications() {
        return _applications;
    }

    public void setApplications(List<SuiteApplication> applications) {
        _applications = applications;
    }
    
    @XmlElement
    public ApplicationUserKey getManager()
    {
        return _manager;
    }

    public void setManager(ApplicationUserKey manager)
    {
        _manager = manager;
    }

    
    // The status is a free string, and no values are checked here.
    @XmlElement
    public String getUserStatus() {
        return _userStatus;
    }

    public void setUserStatus(String userStatus) {
        _userStatus = userStatus;
    }
}
