/*
 * Abstract user record exchanged as XML and, through @PersistentType, tied to a model definition
 * class and a converter. Names, email, phones, fax, pager and both the street and post-office-box
 * address values are not stored here: each of their getters and setters passes straight through to
 * the object returned by contact(). Display name, external source, identifier, status,
 * applications and manager are kept in this class's own fields. Custom attributes come from the
 * superclass and are only re-annotated here.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.ApplicationUserConverter;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ApplicationUserKey;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSeeAlso;

@PersistentType(definitionClass=com.jalvolio.model.mdm.ApplicationUser.class,
				converterClass=ApplicationUserConverter.class)
@XmlSeeAlso ( {
				// Registers the two subtypes and the key class with JAXB, so instances of them can
				// be marshalled and unmarshalled through this abstract type.
				User.class,
				UnaffiliatedContact.class,
				ApplicationUserKey.class
			  } )
public abstract class ApplicationUser
extends ApplicationUserKey
{
	private String _displayName;
	private String _externalSourceName;
	private String _externalSourceId;
	private String _userIdentifier;
	private String _userStatus;
	// Serialized as an applications wrapper holding one application element per entry. A null list
	// writes no wrapper, and an empty list writes the wrapper with no children.
	private List<SuiteApplication> _applications;
	// Typed as the key class, so any ApplicationUserKey may be assigned, including a full user
	// subtype.
	private ApplicationUserKey _manager;
	
	@XmlElement
	public String getSalutation()
	{
		return this.contact().getSalutation();
	}
	public void setSalutation(String salutation)
	{
		this.contact().setSalutation(salutation);
	}
	
	@XmlElement
	public String getTitle()
	{
		return this.contact().getTitle();
	}
	public void setTitle(String title)
	{
		this.contact().setTitle(title);
	}
	
	@XmlElement
	public String getFirstName()
	{
		return this.contact().getFirstName();
	}
	public void setFirstName(String firstName)
	{
		this.contact().setFirstName(firstName);
	}
	
	@XmlElement
	public String getMiddleName()
	{
		return this.contact().getMiddleName();
	}
	public void setMiddleName(String middleName)
	{
		this.contact().setMiddleName(middleName);
	}
	
	@XmlElement
	public String getLastName()
	{
		return this.contact().getLastName();
	}
	public void setLastName(String lastName)
	{
		this.contact().setLastName(lastName);
	}
	
	// Display name and the external source fields below are held in this class, not on the
	// contact.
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
	public String getEmail()
	{
		return this.contact().getEmail();
	}
	public void setEmail(String email)
	{
		this.contact().setEmail(email);
	}
	
	@XmlElement
	public String getAlternateEmail()
	{
		return this.contact().getAlternateEmail();
	}
	public void setAlternateEmail(String alternateEmail)
	{
		this.contact().setAlternateEmail(alternateEmail);
	}
	
	@XmlElement
	public String getAddressLine1()
	{
		return this.contact().getAddressLine1();
	}
	public void setAddressLine1(String addressLine1)
	{
		this.contact().setAddressLine1(addressLine1);
	}
	
	@XmlElement
	public String getAddressLine2()
	{
		return this.contact().getAddressLine2();
	}
	public void setAddressLine2(String addressLine2)
	{
		this.contact().setAddressLine2(addressLine2);
	}
	
	@XmlElement
	public String getCity()
	{
		return this.contact().getCity();
	}
	public void setCity(String city)
	{
		this.contact().setCity(city);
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
	
	// Postal code for the street address; the post-office-box address has its own zip property,
	// getPoZip.
	@XmlElement
	public String getPostalCode()
	{
		return contact().getPostalCode();
	}
	public void setPostalCode(String postalCode)
	{
		contact().setPostalCode(postalCode);
	}
	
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
	
	@XmlElement
	public String getPhone()
	{
		return this.contact().getPhone();
	}
	public void setPhone(String phone)
	{
		this.contact().setPhone(phone);
	}
	
	@XmlElement
	public String getPhoneExt()
	{
		return this.contact().getPhoneExt();
	}
	public void setPhoneExt(String phoneExt)
	{
		this.contact().setPhoneExt(phoneExt);
	}
	
	@XmlElement
	public String getAlternatePhone()
	{
		return this.contact().getAlternatePhone();
	}
	public void setAlternatePhone(String alternatePhone)
	{
		this.contact().setAlternatePhone(alternatePhone);
	}
	
	@XmlElement
	public String getAlternatePhoneExt()
	{
		return this.contact().getAlternatePhoneExt();
	}
	public void setAlternatePhoneExt(String alternatePhoneExt)
	{
		this.contact().setAlternatePhoneExt(alternatePhoneExt);
	}
	
	@XmlElement
	public String getFax()
	{
		return this.contact().getFax();
	}
	public void setFax(String fax)
	{
		this.contact().setFax(fax);
	}
	
	@XmlElement
	public String getPager()
	{
		return this.contact().getPager();
	}
	public void setPager(String pager)
	{
		this.contact().setPager(pager);
	}
	
	@XmlElement(name="application")
	@XmlElementWrapper(name="applications")
	public List<SuiteApplication> getApplications()
	{
		return _applications;
	}
	public void setApplications(List<SuiteApplication> applications)
	{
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
	
	// Held as a free string; no set of allowed values is checked here.
	@XmlElement
	public String getUserStatus()
	{
		return _userStatus;
	}
	public void setUserStatus(String userStatus)
	{
		_userStatus = userStatus;
	}
	
	// Overridden only to attach the customAttributes wrapper and customAttribute element names in
	// XML. The list itself stays in the superclass.
	@Override
	@XmlElementWrapper(name="customAttributes")
	@XmlElement(name="customAttribute")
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
