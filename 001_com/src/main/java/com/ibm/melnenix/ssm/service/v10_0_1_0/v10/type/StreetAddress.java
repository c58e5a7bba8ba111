/*
 * Street address that keeps the state and country as StateKey and CountryKey objects but exposes
 * them to XML as plain strings through getStateName and getCountryCode.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.StateKey;

import javax.xml.bind.annotation.XmlElement;

public class StreetAddress extends Address
{
    private String _street1;
    private String _street2;
    private StateKey _state;
    private CountryKey _country;
    private String _type;
    
    @XmlElement
    public String getStreet1()
    {
        return _street1;
    }
    
    public void setStreet1(String street1)
    {
        _street1 = street1;
    }
    
    @XmlElement
    public String getStreet2()
    {
        return _street2;
    }
    
    public void setStreet2(String street2)
    {
        _street2 = street2;
    }
    
    /**
     * Returns null when no StateKey is set, so a missing state reads as null instead of throwing.
     */
    @XmlElement
    public String getStateName()
    {
        return _state == null ? null : _state.getName();
    }
    
    /**
     * Creates a StateKey on first use, so setStateName(null) still leaves a non-null key. If a key
     * was given through setState, its name is changed in place on that same object.
     */
    public void setStateName(String stateName)
    {
        if (_state == null)
        {
            _state = new StateKey();
        }
        _state.setName(stateName);
    }
    
    public StateKey getState()
    {
        return _state;
    }
    
    /**
     * Replaces the whole key, so a later getStateName reads the new key's name, or null.
     */
    public void setState(StateKey state)
    {
        _state = state;
    }
    
    @XmlElement
    public String getType()
    {
        return _type;
    }
    
    public void setType(String type)
    {
        _type = type;
    }
    
    @XmlElement
    public String getCountryCode()
    {
        return _country == null ? null : _country.getCountryCode();
    }
    
    /**
     * Same lazy pattern as setStateName: a CountryKey is created once and then updated in place.
     */
    public void setCountryCode(String countryCode)
    {
        if (_country == null)
        {
            _country = new CountryKey();
        }
        _country.setCountryCode(countryCode);
    }
    
    public CountryKey getCountry()
    {
        return _country;
    }
    
    public void setCountry(CountryKey country)
    {
        _country = country;
    }
    
}
