/*
 * Holds one contact's details as plain strings (names, emails, street and post-office address,
 * phones, pager and fax) plus state and country as key objects, through getters and setters with
 * no validation. The PersistentType annotation ties it to the model Contact class. XmlTransient
 * keeps JAXB from mapping the class as an XML type of its own, so its properties are mapped only
 * through types that use it. State and country can be set either as whole keys or through name and
 * code helpers that fill in a key in place.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.StateKey;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@PersistentType(definitionClass=com.jalvolio.model.mdm.Contact.class)
public class Contact {
    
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
     * Stored under the persistent field name stateObject rather than a name taken from _state;
     * _country below follows the same pattern with countryObject.
     */
    @PersistentField(fieldName="stateObject")
    private StateKey _state;
    @PersistentField(fieldName="countryObject")
    private CountryKey _country;
    private String _postalCode;
    private String _poBoxNumber;
    private String _poCity;
    private String _poZip;
    private String _phone;
    private String _phoneExt;
    private String _alternatePhone;
    private String _alternatePhoneExt;
    private String _fax;
    private String _pager;

    public String getRemoteId() {
        return _remoteId;
    }

    public void setRemoteId(String remoteId) {
        this._remoteId = remoteId;
    }

    public String getSalutation() {
        return _salutation;
    }

    public void setSalutation(String salutation) {
        this._salutation = salutation;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        this._title = title;
    }

    public String getFirstName() {
        return _firstName;
    }

    public void setFirstName(String firstName) {
        this._firstName = firstName;
    }

    public String getMiddleName() {
        return _middleName;
    }

    public void setMiddleName(String middleName) {
        this._middleName = middleName;
    }

    public String getLastName() {
        return _lastName;
    }

    public void setLastName(String lastName) {
        this._lastName = lastName;
    }

    public String getEmail() {
        return _email;
    }

    public void setEmail(String email) {
        this._email = email;
    }

    public String getAlternateEmail() {
        return _alternateEmail;
    }

    public void setAlternateEmail(String alternateEmail) {
        this._alternateEmail = alternateEmail;
    }

    public String getAddressLine1() {
        return _addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this._addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return _addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this._addressLine2 = addressLine2;
    }

    public String getCity() {
        return _city;
    }

    public void setCity(String city) {
        this._city = city;
    }

    public String getPostalCode() {
        return _postalCode;
    }

    public void setPostalCode(String postalCode) {
        this._postalCode = postalCode;
    }

    public String getPoBoxNumber() {
        return _poBoxNumber;
    }

    public void setPoBoxNumber(String poBoxNumber) {
        this._poBoxNumber = poBoxNumber;
    }

    public String getPoCity() {
        return _poCity;
    }

    public void setPoCity(String poCity) {
        this._poCity = poCity;
    }

    public String getPoZip() {
        return _poZip;
    }

    public void setPoZip(String poZip) {
        this._poZip = poZip;
    }

    public String getPhone() {
        return _phone;
    }

    public void setPhone(String phone) {
        this._phone = phone;
    }

    public String getPhoneExt() {
        return _phoneExt;
    }

    public void setPhoneExt(String phoneExt) {
        this._phoneExt = phoneExt;
    }

    public String getAlternatePhone() {
        return _alternatePhone;
    }

    public void setAlternatePhone(String alternatePhone) {
        this._alternatePhone = alternatePhone;
    }

    public String getAlternatePhoneExt() {
        return _alternatePhoneExt;
    }

    public void setAlternatePhoneExt(String alternatePhoneExt) {
        this._alternatePhoneExt = alternatePhoneExt;
    }

    public String getFax() {
        return _fax;
    }

    public void setFax(String fax) {
        this._fax = fax;
    }

    public String getPager() {
        return _pager;
    }

    public void setPager(String pager) {
        this._pager = pager;
    }
        
    public StateKey getState() {
        return _state;
    }

    /**
     * Stores the reference as given, so passing null clears both the key and any name set earlier
     * through setStateName.
     */
    public void setState(StateKey state) {
        _state = state;
    }

    /**
     * Returns null when no state key is held; otherwise returns the name stored in the key.
     */
    public String getStateName() {
        return _state == null ? null : _state.getName();
    }

    /**
     * Creates an empty StateKey on first use and then writes the name into it, so calling this
     * with null still leaves a non-null key. If a key came in through setState, that same object
     * is changed, because setState keeps the caller's reference. A later setState call replaces
     * the key and drops this name.
     */
    public void setStateName(String stateName) {
        if (_state == null) {
            _state = new StateKey();
        }
        _state.setName(stateName);
    }

    public CountryKey getCountry() {
        return _country;
    }

    public void setCountry(CountryKey country) {
        _country = country;
    }
    
    /**
     * Mirrors getStateName: null when no country key is held, else the key's country code.
     */
    public String getCountryCode() {
        return _country == null ? null : _country.getCountryCode();
    }

    /**
     * Same lazy pattern as setStateName: the first call creates a CountryKey, and each call
     * overwrites the code on whatever key is held, including one shared through setCountry.
     */
    public void setCountryCode(String countryCode) {
        if (_country == null) {
            _country = new CountryKey();
        }               
        _country.setCountryCode(countryCode);
    }

    
}
