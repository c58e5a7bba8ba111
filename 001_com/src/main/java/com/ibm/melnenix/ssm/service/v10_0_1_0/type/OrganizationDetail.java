/*
 * Holds an organization's contact and address data as plain fields with getters and setters:
 * codes, email, home page, phone, fax, a street address, a PO box address, zip and a module
 * string. State and country are key objects. Their name and code accessors read through the key
 * and create the key on the first write, in the same pattern as Contact. Unlike Contact, no field
 * here carries a PersistentField annotation.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.type;

import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.StateKey;

import javax.xml.bind.annotation.XmlTransient;

/**
 * JAXB does not bind this class itself. BODFactory reads the PersistentType annotation to pair
 * this type with a business object definition.
 */
@XmlTransient
@PersistentType(definitionClass = com.jalvolio.model.org.OrganizationDetail.class)
public class OrganizationDetail
{
    private String _additionalCode;
    private String _email;
    private String _homePage;
    private String _phone;
    private String _fax;
    private String _addressLine1;
    private String _addressLine2;
    private String _city;
    private StateKey _state;
    private CountryKey _country;
    private String _poBoxNumber;
    private String _poCity;
    private String _poZip;
    /**
     * This class has zip where Contact has postalCode, so the two types do not share accessor
     * names for that value.
     */
    private String _zip;
    private String _organizationModule;

    public String getAdditionalCode()
    {
        return _additionalCode;
    }

    public void setAdditionalCode(String additionalCode)
    {
        _additionalCode = additionalCode;
    }

    public String getEmail()
    {
        return _email;
    }

    public void setEmail(String email)
    {
        _email = email;
    }

    public String getHomePage()
    {
        return _homePage;
    }

    public void setHomePage(String homePage)
    {
        _homePage = homePage;
    }

    public String getPhone()
    {
        return _phone;
    }

    public void setPhone(String phone)
    {
        _phone = phone;
    }

    public String getFax()
    {
        return _fax;
    }

    public void setFax(String fax)
    {
        _fax = fax;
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

    public String getZip()
    {
        return _zip;
    }

    public void setZip(String zip)
    {
        _zip = zip;
    }

    public String getOrganizationModule()
    {
        return _organizationModule;
    }

    public void setOrganizationModule(String organizationModule)
    {
        _organizationModule = organizationModule;
    }

    /**
     * Returns the key object itself, not a copy.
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
     * Null when no state key is set; otherwise the name stored in the key.
     */
    public String getStateName()
    {
        return _state == null ? null : _state.getName();
    }


    /**
     * Creates an empty StateKey when none is set, then sets the name. A key supplied earlier
     * through setState is changed in place rather than replaced.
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
     * Null when no country key is set; otherwise the key's country code.
     */
    public String getCountryCode()
    {
        return _country == null ? null : _country.getCountryCode();
    }

    /**
     * Creates an empty CountryKey if needed, then writes the code onto it. For example,
     * setCountryCode("US") on a new instance leaves a key whose only value set here is US.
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
