/*
 * Abstract address data bound to XML; JAXB learns its concrete forms from the @XmlSeeAlso list.
 * City and postal code are plain strings. State and country are held as key objects that XML sees
 * only through a name and a code, and the setters for those strings create the key on first use.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.StateKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.AddressKey;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso (
		{
			POBoxAddress.class,
			StreetAddress.class
		}
)
public abstract class Address
extends AddressKey
{
	private String _city;
	private String _postalCode;
	private StateKey _state;
	private CountryKey _country;
	// Left out of persistence mapping by isMapped=false, but isPrimary still writes it to XML.
	@PersistentField(isMapped=false)
	private boolean _primary;
	
	@XmlElement
	public String getCity()
	{
		return _city;
	}
	public void setCity(String city)
	{
		_city = city;
	}
	
	@XmlElement
	public String getPostalCode()
	{
		return _postalCode;
	}
	public void setPostalCode(String postalCode)
	{
		_postalCode = postalCode;
	}
	
	/**
	 * Indicates whether or not this address is designated
	 * as the primary address.
	 * @return	the primary address indicator
	 */
	@XmlElement
	public boolean isPrimary()
	{
		return _primary;
	}
	public void setPrimary(boolean primary)
	{
		_primary = primary;
	}
	
	@XmlElement
	public String getStateName()
	{
		return _state == null ? null : _state.getName();
	}
	// Creates an empty StateKey when none is set, then names it. If a key was passed to setState,
	// that same object is renamed in place.
	public void setStateName(String stateName)
	{
		if (_state == null)
			_state = new StateKey();
		
		_state.setName(stateName);
	}
	public StateKey getState()
	{
		return _state;
	}
	public void setState(StateKey state)
	{
		_state = state;
	}
	
	@XmlElement
	public String getCountryCode()
	{
		return _country == null ? null : _country.getCountryCode();
	}
	// Follows the same lazy pattern as setStateName. On a fresh address, setCountryCode with a
	// code builds a CountryKey holding it, and getCountry then returns that key.
	public void setCountryCode(String countryCode)
	{
		if (_country == null)
			_country = new CountryKey();
		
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
