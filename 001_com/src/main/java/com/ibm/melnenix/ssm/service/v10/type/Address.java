/*
 * Holds the city, postal code, state, country and primary flag shared by address types, on top of
 * the inherited address key, and names the PO box and street subclasses for XML binding. State and
 * country are stored as key objects but are written to XML as a state name and a country code
 * through convenience accessors, which create the key on first use.
 */
package com.ibm.melnenix.ssm.service.v10.type;

import com.ibm.melnenix.ssm.service.PersistentField;
import com.ibm.melnenix.ssm.service.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.type.key.StateKey;
import com.ibm.melnenix.ssm.service.v10.type.key.AddressKey;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso( { POBoxAddress.class, StreetAddress.class } )
public abstract class Address extends AddressKey {

	private String _city;
	private String _postalCode;
	private StateKey _state;
	private CountryKey _country;
	// isMapped=false excludes this field from the persistence mapping, yet isPrimary still writes
	// it to XML.
	@PersistentField(isMapped = false)
	private boolean _primary;
	
	@XmlElement
	public String getCity() {
		return _city;
	}
	
	public void setCity(String city) {
		_city = city;
	}
	
	@XmlElement
	public String getPostalCode() {
		return _postalCode;
	}
	
	public void setPostalCode(String postalCode) {
		_postalCode = postalCode;
	}
	
	@XmlElement
	public boolean isPrimary() {
		return _primary;
	}
	
	public void setPrimary(boolean primary) {
		_primary = primary;
	}
	
	@XmlElement
	public String getStateName() {
	    return _state == null ? null : _state.getName();
	}
	
	public void setStateName(String stateName) {
	    // A StateKey is created on first use, so setting only the name works. An existing key,
	    // including one passed to setState, is changed in place.
	    if ( _state == null ) {
	        _state = new StateKey();
	    }
	    _state.setName(stateName);
	}
	
	public StateKey getState() {
		return _state;
	}
	
	public void setState(StateKey state) {
		_state = state;
	}
	
	@XmlElement
	public String getCountryCode() {
	    return _country == null ? null : _country.getCountryCode();
	}
	
	public void setCountryCode(String countryCode) {
	    // The country key is created lazily in the same way; getCountryCode returns null until
	    // either country setter has run.
	    if ( _country == null ) {
	        _country = new CountryKey();
	    }
	    _country.setCountryCode(countryCode);
	}
	
	public CountryKey getCountry() {
		return _country;
	}
	
	public void setCountry(CountryKey country) {
		_country = country;
	}
	
	
	
}
