package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.ApplicationUserConverter;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ApplicationUserKey;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * A data object that is used to represent a suite user. Typically is accessed through subclasses such as User, InternalUser, or ExternalUser.
 * 
 * Attributes:
 * <p>
 * <dl>
 * <dt>alternateEmail</dt>
 * <dd></dd>
 * <dt>applications</dt>
 * <dd>The list of all the applications that suite users access the objects through. For example, Cortex ERP or Melnenix Sourcing.
 * <dt>customAttributes</dt>
 * <dd>A set of name/value pairs that enables users with administrative authority to process metadata added through custom fields.
 * </dd>
 * <dt>displayName</dt>
 * <dd></dd>
 * <dt>email</dt>
 * <dd></dd>
 * <dt>externalSourceId</dt>
 * <dd></dd>
 * <dt>externalSourceName</dt>
 * <dd></dd>
 * <dt>firstName</dt>
 * <dd></dd>
 * <dt>key</dt>
 * <dd>A value used to uniquely identify this object.</dd>
 * <dt>lastName</dt>
 * <dd></dd>
 * <dt>manager</dt>
 * <dd></dd>
 * <dt>middleName</dt>
 * <dd></dd>
 * <dt>salutation</dt>
 * <dd></dd>
 * <dt>title</dt>
 * <dd></dd>
 * <dt>userIdentifier</dt>
 * <dd>The user's identifier for this object.</dd>
 * <dt>userStatus</dt>
 * <dd>Current status of the user.</dd>
 * <dl>
 * <p>
 * <p>
 * Operations:
 * <p>
 * <dl>
 * <dt> getApplications </dt>
 * <dd> Returns the list of applications</dd>
 * <dt> setApplications </dt>
 * <dd> Modifies the list of applications that are associated with this object</dd>
 * <dt> getAlternatePhone </dt>
 * <dd> Returns a string</dd>
 * <dt> getAlternatePhoneExt </dt>
 * <dd> Returns a string</dd>
 * <dt> setAlternatePhone </dt>
 * <dd> Modifies a string containing this object's alternate phone number</dd>
 * <dt> setAlternatePhoneExt </dt>
 * <dd> Modifies a string containing this object's alternate phone extension number</dd>
 * </dl>
 * </p>
 */
@PersistentType(definitionClass = com.jalvolio.model.mdm.ApplicationUser.class, converterClass = ApplicationUserConverter.class)
@XmlSeeAlso(value = {
    User.class, UnaffiliatedContact.class, ApplicationUserKey.class
})
public abstract class ApplicationUser
    extends
    ApplicationUserKey
{
    // Only these fields are stored on the user itself; the name, email, address and phone
    // properties below all delegate to contact().
    private String _displayName;
    private String _externalSourceName;
    private String _externalSourceId;
    private String _userIdentifier;
    private String _userStatus;
    private List<SuiteApplication> _applications;
    private ApplicationUserKey _manager;

    // Every contact property reads from and writes to the object returned by contact(), so a user
    // and its contact always share one set of values.
    @XmlElement
    public String getSalutation()
    {
        return contact().getSalutation();
    }

    public void setSalutation(
        String salutation)
    {
        contact().setSalutation(salutation);
    }

    @XmlElement
    public String getTitle()
    {
        return contact().getTitle();
    }

    public void setTitle(
        String title)
    {
        contact().setTitle(title);
    }

    @XmlElement
    public String getFirstName()
    {
        return contact().getFirstName();
    }

    public void setFirstName(
        String firstName)
    {
        contact().setFirstName(firstName);
    }

    @XmlElement
    public String getMiddleName()
    {
        return contact().getMiddleName();
    }

    public void setMiddleName(
        String middleName)
    {
        contact().setMiddleName(middleName);
    }

    @XmlElement
    public String getLastName()
    {
        return contact().getLastName();
    }

    public void setLastName(
        String lastName)
    {
        contact().setLastName(lastName);
    }

    @XmlElement
    public String getDisplayName()
    {
        return _displayName;
    }

    public void setDisplayName(
        String displayName)
    {
        _displayName = displayName;
    }

    @XmlElement
    public String getExternalSourceName()
    {
        return _externalSourceName;
    }

    public void setExternalSourceName(
        String externalSourceName)
    {
        _externalSourceName = externalSourceName;
    }

    @XmlElement
    public String getExternalSourceId()
    {
        return _externalSourceId;
    }

    public void setExternalSourceId(
        String externalSourceId)
    {
        _externalSourceId = externalSourceId;
    }

    @XmlElement
    public String getUserIdentifier()
    {
        return _userIdentifier;
    }

    public void setUserIdentifier(
        String userIdentifier)
    {
        _userIdentifier = userIdentifier;
    }

    @XmlElement
    public String getEmail()
    {
        return contact().getEmail();
    }

    public void setEmail(
        String email)
    {
        contact().setEmail(email);
    }

    @XmlElement
    public String getAlternateEmail()
    {
        return contact().getAlternateEmail();
    }

    public void setAlternateEmail(
        String alternateEmail)
    {
        contact().setAlternateEmail(alternateEmail);
    }

    // Address details are flattened into the user as plain strings rather than held as an Address
    // object.
    @XmlElement
    public String getAddressLine1()
    {
        return contact().getAddressLine1();
    }

    public void setAddressLine1(
        String addressLine1)
    {
        contact().setAddressLine1(addressLine1);
    }

    @XmlElement
    public String getAddressLine2()
    {
        return contact().getAddressLine2();
    }

    public void setAddressLine2(
        String addressLine2)
    {
        contact().setAddressLine2(addressLine2);
    }

    // City, state, country and postal code here are contact strings and do not use the StateKey or
    // CountryKey lazy creation that Address uses.
    @XmlElement
    public String getCity()
    {
        return contact().getCity();
    }

    public void setCity(
        String city)
    {
        contact().setCity(city);
    }

    @XmlElement
    public String getStateName()
    {
        return contact().getStateName();
    }

    public void setStateName(
        String stateName)
    {
        contact().setStateName(stateName);
    }

    @XmlElement
    public String getCountryCode()
    {
        return contact().getCountryCode();
    }

    public void setCountryCode(
        String countryCode)
    {
        contact().setCountryCode(countryCode);
    }

    @XmlElement
    public String getPostalCode()
    {
        return contact().getPostalCode();
    }

    public void setPostalCode(
        String postalCode)
    {
        contact().setPostalCode(postalCode);
    }

    // The PO box fields are separate from the street address fields, so a user can carry both at
    // once.
    @XmlElement
    public String getPoBoxNumber()
    {
        return contact().getPoBoxNumber();
    }

    public void setPoBoxNumber(
        String poBoxNumber)
    {
        contact().setPoBoxNumber(poBoxNumber);
    }

    @XmlElement
    public String getPoCity()
    {
        return contact().getPoCity();
    }

    public void setPoCity(
        String poCity)
    {
        contact().setPoCity(poCity);
    }

    @XmlElement
    public String getPoZip()
    {
        return contact().getPoZip();
    }

    public void setPoZip(
        String poZip)
    {
        contact().setPoZip(poZip);
    }

    @XmlElement
    public String getPhone()
    {
        return contact().getPhone();
    }

    public void setPhone(
        String phone)
    {
        contact().setPhone(phone);
    }

    @XmlElement
    public String getPhoneExt()
    {
        return contact().getPhoneExt();
    }

    public void setPhoneExt(
        String phoneExt)
    {
        contact().setPhoneExt(phoneExt);
    }

    @XmlElement
    public String getAlternatePhone()
    {
        return contact().getAlternatePhone();
    }

    public void setAlternatePhone(
        String alternatePhone)
    {
        contact().setAlternatePhone(alternatePhone);
    }

    @XmlElement
    public String getAlternatePhoneExt()
    {
        return contact().getAlternatePhoneExt();
    }

    public void setAlternatePhoneExt(
        String alternatePhoneExt)
    {
        contact().setAlternatePhoneExt(alternatePhoneExt);
    }

    @XmlElement
    public String getFax()
    {
        return contact().getFax();
    }

    public void setFax(
        String fax)
    {
        contact().setFax(fax);
    }

    @XmlElement
    public String getPager()
    {
        return contact().getPager();
    }

    public void setPager(
        String pager)
    {
        contact().setPager(pager);
    }

    // Each application is wrapped as an application element inside an applications element; a null
    // list leaves the wrapper out of the XML.
    @XmlElement(name = "application")
    @XmlElementWrapper(name = "applications")
    public List<SuiteApplication> getApplications()
    {
        return _applications;
    }

    public void setApplications(
        List<SuiteApplication> applications)
    {
        _applications = applications;
    }

    // The manager is referenced by key only, so marshalling it writes the key and not the
    // manager's full details.
    @XmlElement
    public ApplicationUserKey getManager()
    {
        return _manager;
    }

    public void setManager(
        ApplicationUserKey manager)
    {
        _manager = manager;
    }

    @XmlElement
    public String getUserStatus()
    {
        return _userStatus;
    }

    public void setUserStatus(
        String userStatus)
    {
        _userStatus = userStatus;
    }

    // Overridden only to add the customAttributes wrapper annotations; the list itself lives in
    // the superclass.
    @Override
    @XmlElementWrapper(name = "customAttributes")
    @XmlElement(name = "customAttribute")
    public List<CustomAttribute> getCustomAttributes()
    {
        return super.getCustomAttributes();
    }

    @Override
    public void setCustomAttributes(
        List<CustomAttribute> customAttributes)
    {
        super.setCustomAttributes(customAttributes);
    }
}
