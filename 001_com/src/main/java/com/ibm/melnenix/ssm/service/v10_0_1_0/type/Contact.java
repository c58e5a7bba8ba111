/*
 * Holds a person's contact data as plain fields with getters and setters: names, two email
 * addresses, a street address, a PO box address, phones with extensions, fax and pager. State and
 * country are held as key objects rather than strings. Their name and code accessors read through
 * the key and create an empty key on the first write, so callers can work with plain strings. The
 * PersistentType annotation ties the class to a model definition class.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.type;

import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.StateKey;

import javax.xml.bind.annotation.XmlTransient;

/**
 * JAXB does not bind this class as a type of its own; its properties are carried into the XML of
 * any bound subclass. BODFactory.getBusinessObjectDefinition reads the PersistentType annotation
 * to pair this type with a business object definition.
 */
@XmlTransient
@PersistentType(definitionClass = com.jalvolio.model.mdm.Contact.class)
public class Contact
{
    private String _remoteId;
    private String _salutation;
    private String _title;
    private String _firstName;
    private String _middleName;
    private String _lastName;
    private String _email;
    private String _alternateEmail;
    private String _addressLine1;
    private String _addressLine2;
    private String _city;
    /**
     * Unlike the plain string fields, the state is a key object, and its annotation names
     * stateObject as its persistent field.
     */
    @PersistentField(fieldName="stateObject")
    private StateKey _state;
    /**
     * The country is also a key object, and its annotation names countryObject as its persistent
     * field.
     */
    @PersistentField(fieldName="countryObject")
    private CountryKey _country;
    private String _postalCode;
    /**
     * The PO box fields sit beside the street address fields, and nothing here keeps only one of
     * the two sets filled.
     */
    private String _poBoxNumber;
    private String _poCity;
    private String _poZip;
    private String _phone;
    private String _phoneExt;
    private String _alternatePhone;
    private String _alternatePhoneExt;
    private String _fax;
    private String _pager;

    public String getRemoteId()
    {
        return _remoteId;
    }

    public void setRemoteId(String remoteId)
    {
        _remoteId = remoteId;
    }

    public String getSalutation()
    {
        return _salutation;
    }

    public void setSalutation(String salutation)
    {
        _salutation = salutation;
    }

    public String getTitle()
    {
        return _title;
    }

    public void setTitle(String title)
    {
        _title = title;
    }

    public String getFirstName()
    {
        return _firstName;
    }

    public void setFirstName(String firstName)
    {
        _firstName = firstName;
    }

    public String getMiddleName()
    {
        return _middleName;
    }

    public void setMiddleName(String middleName)
    {
        _middleName = middleName;
    }

    public String getLastName()
    {
        return _lastName;
    }

    public void setLastName(String lastName)
    {
        _lastName = lastName;
    }

    public String getEmail()
    {
        return _email;
    }

    public void setEmail(String email)
    {
        _email = email;
    }

    public String getAlternateEmail()
    {
        return _alternateEmail;
    }

    public void setAlternateEmail(String alternateEmail)
    {
        _alternateEmail = alternateEmail;
    }

    public String getAddressLine1()
    {
        return _addressLine1;
    }

    public void setAddressLine1(String addressLine1)
    {
        _addressLine1 = addressLine1;
    }

    public String getAddressLine2()
    {
        return _addressLine2;
    }

    public void setAddressLine2(String addressLine2)
    {
        _addressLine2 = addressLine2;
    }

    public String getCity()
    {
        return _city;
    }

    public void setCity(String city)
    {
        _city = city;
    }

    public String getPostalCode()
    {
        return _postalCode;
    }

    public void setPostalCode(String postalCode)
    {
        _postalCode = postalCode;
    }

    public String getPoBoxNumber()
    {
        return _poBoxNumber;
    }

    public void setPoBoxNumber(String poBoxNumber)
    {
        _poBoxNumber = poBoxNumber;
    }

    public String getPoCity()
    {
        return _poCity;
    }

    public void setPoCity(String poCity)
    {
        _poCity = poCity;
    }

    public String getPoZip()
    {
        return _poZip;
    }

    public void setPoZip(String poZip)
    {
        _poZip = poZip;
    }

    public String getPhone()
    {
        return _phone;
    }

    public void setPhone(String phone)
    {
        _phone = phone;
    }

    public String getPhoneExt()
    {
        return _phoneExt;
    }

    public void setPhoneExt(String phoneExt)
    {
        _phoneExt = phoneExt;
    }

    public String getAlternatePhone()
    {
        return _alternatePhone;
    }

    public void setAlternatePhone(String alternatePhone)
    {
        _alternatePhone = alternatePhone;
    }

    public String getAlternatePhoneExt()
    {
        return _alternatePhoneExt;
    }

    public void setAlternatePhoneExt(String alternatePhoneExt)
    {
        _alternatePhoneExt = alternatePhoneExt;
    }

    public String getFax()
    {
        return _fax;
    }

    public void setFax(String fax)
    {
        _fax = fax;
    }

    public String getPager()
    {
        return _pager;
    }

    public void setPager(String pager)
    {
        _pager = pager;
    }

    /**
     * Returns the key object itself, so a change made through it also shows in getStateName.
     */
    public StateKey getState()
    {
        return _state;
    }

    public void setState(StateKey state)
    {
        _state = state;
    }

    /**
     * Null when no state key is set; otherwise whatever name the key holds.
     */
    public String getStateName()
    {
        return _state == null ? null : _state.getName();
    }


    /**
     * Creates an empty StateKey on first use, so a name can be set without building a key first.
     * For example, setStateName("Ohio") on a new Contact leaves a fresh key whose name is Ohio. If
     * a key came in through setState, that same object is changed in place, so any other holder of
     * it sees the new name. Passing null still creates the key.
     */
    public void setStateName(String stateName)
    {
        if (_state == null)
        {
            _state = new StateKey();
        }
        _state.setName(stateName);
    }

    public CountryKey getCountry()
    {
        return _country;
    }

    public void setCountry(CountryKey country)
    {
        _country = country;
    }

    /**
     * Null when no country key is set; otherwise the code the key holds.
     */
    public String getCountryCode()
    {
        return _country == null ? null : _country.getCountryCode();
    }

    /**
     * Works like setStateName: it creates an empty CountryKey if none is set, and otherwise
     * changes the code on the existing key object in place, which affects every holder of that
     * object.
     */
    public void setCountryCode(String countryCode)
    {
        if (_country == null)
        {
            _country = new CountryKey();
        }
        _country.setCountryCode(countryCode);
    }
}
