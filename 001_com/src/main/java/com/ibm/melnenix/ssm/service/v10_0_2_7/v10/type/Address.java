package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.StateKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AddressKey;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * An object that represents the full details of a postal code.
 * 
 * Attributes:
 * <p>
 * <dl>
 * <dt>city</dt>
 * <dd>A string specifying the name of the city in which this address is located. e.g.: Cambridge, Massachusetts.
 * <dt>country</dt>
 * <dd>An object representing the country in which this address is located.
 * <dt>name</dt>
 * <dd>The name of this address, unique within an organization
 * <dt>postalCode</dt>
 * <dd>A string that identifies the geographic region of an address within a country. It is expressed as a ZIP code in
 * the U.S.
 * <dt>primary</dt>
 * <dd>A boolean which determines whether this address is the primary address for an organization.
 * <dt>state</dt>
 * <dd>An object representing the state in which this address is located.
 * </dl>
 * </p>
 * <p>
 * Operations:
 * <p>
 * <dl>
 * <dt> none </dt>
 * </dl>
 * </p>
 */
@XmlSeeAlso(value = {
    POBoxAddress.class, StreetAddress.class
})
@XmlRootElement(name = "address")
public abstract class Address
    extends
    AddressKey
{
    private String _city;
    private String _postalCode;
    private StateKey _state;
    private CountryKey _country;
    // The primary flag is excluded from persistence mapping, so it travels only in the XML and is
    // not copied to or from the stored record.
    @PersistentField(isMapped = false)
    private boolean _primary;

    protected Address(
        AddressKey address)
    {
        super(address);
    }

    public Address()
    {
    }

    @XmlElement
    public String getCity()
    {
        return _city;
    }

    public void setCity(
        String city)
    {
        _city = city;
    }

    @XmlElement
    public String getPostalCode()
    {
        return _postalCode;
    }

    public void setPostalCode(
        String postalCode)
    {
        _postalCode = postalCode;
    }

    @XmlElement
    public boolean isPrimary()
    {
        return _primary;
    }

    public void setPrimary(
        boolean primary)
    {
        _primary = primary;
    }

    @XmlElement
    public String getStateName()
    {
        // The state is held as a StateKey, but only its name appears in the XML; a missing state
        // reads as null.
        return _state == null ? null : _state.getName();
    }

    public void setStateName(
        String stateName)
    {
        // Setting a name with no state present creates an empty StateKey first, so the setter
        // never fails on null and always leaves a non-null state.
        if (_state == null) {
            _state = new StateKey();
        }
        _state.setName(stateName);
    }

    public StateKey getState()
    {
        return _state;
    }

    public void setState(
        StateKey state)
    {
        _state = state;
    }

    @XmlElement
    public String getCountryCode()
    {
        // Only the country code is exposed in the XML; the CountryKey object itself has no
        // XmlElement.
        return _country == null ? null : _country.getCountryCode();
    }

    public void setCountryCode(
        String countryCode)
    {
        // As with state, a missing CountryKey is created on demand so a code can be set before any
        // country exists.
        if (_country == null) {
            _country = new CountryKey();
        }
        _country.setCountryCode(countryCode);
    }

    public CountryKey getCountry()
    {
        return _country;
    }

    public void setCountry(
        CountryKey country)
    {
        _country = country;
    }

    // Overridden only to attach the wrapper annotations, so custom attributes appear as
    // customAttributes/customAttribute elements.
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
