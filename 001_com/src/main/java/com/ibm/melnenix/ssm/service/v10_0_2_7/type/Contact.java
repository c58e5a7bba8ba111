package com.ibm.melnenix.ssm.service.v10_0_2_7.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.StateKey;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@PersistentType(definitionClass = com.jalvolio.model.mdm.Contact.class)
public class Contact {

    /**
     * All plain string fields start as null and no setter checks its value, so null, empty and
     * duplicate values are all accepted and kept as given.
     */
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
     * The model stores the state as an object under "stateObject", so this key is mapped to that
     * field rather than to one named after the property.
     */
    @PersistentField(fieldName = "stateObject")
    private StateKey _state;

    /**
     * Mapped to the model's "countryObject" field for the same reason as the state; the key, not a
     * bare code string, is what is persisted.
     */
    @PersistentField(fieldName = "countryObject")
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

    /**
     * Gets the value of the RemoteId property.
     * 
     * @return possible object is {@link String }
     */
    public String getRemoteId() {
        return _remoteId;
    }

    /**
     * Sets the value of the RemoteId property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setRemoteId(String value) {
        _remoteId = value;
    }

    /**
     * Gets the value of the Salutation property.
     * 
     * @return possible object is {@link String }
     */
    public String getSalutation() {
        return _salutation;
    }

    /**
     * Sets the value of the salutation property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setSalutation(String value) {
        _salutation = value;
    }

    /**
     * Gets the value of the title property.
     * 
     * @return possible object is {@link String }
     */
    public String getTitle() {
        return _title;
    }

    /**
     * Sets the value of the title property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setTitle(String value) {
        _title = value;
    }

    /**
     * Gets the value of the FirstName property.
     * 
     * @return possible object is {@link String }
     */
    public String getFirstName() {
        return _firstName;
    }

    /**
     * Sets the value of the FirstName property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setFirstName(String value) {
        _firstName = value;
    }

    /**
     * Gets the value of the MiddleName property.
     * 
     * @return possible object is {@link String }
     */
    public String getMiddleName() {
        return _middleName;
    }

    /**
     * Sets the value of the MiddleName property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setMiddleName(String value) {
        _middleName = value;
    }

    /**
     * Gets the value of the LastName property.
     * 
     * @return possible object is {@link String }
     */
    public String getLastName() {
        return _lastName;
    }

    /**
     * Sets the value of the LastName property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setLastName(String value) {
        _lastName = value;
    }

    /**
     * Gets the value of the Email property.
     * 
     * @return possible object is {@link String }
     */
    public String getEmail() {
        return _email;
    }

    /**
     * Sets the value of the Email property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setEmail(String value) {
        _email = value;
    }

    /**
     * Gets the value of the AlternateEmail property.
     * 
     * @return possible object is {@link String }
     */
    public String getAlternateEmail() {
        return _alternateEmail;
    }

    /**
     * Sets the value of the AlternateEmail property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setAlternateEmail(String value) {
        _alternateEmail = value;
    }

    /**
     * Gets the value of the AddressLine1 property.
     * 
     * @return possible object is {@link String }
     */
    public String getAddressLine1() {
        return _addressLine1;
    }

    /**
     * Sets the value of the AddressLine1 property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setAddressLine1(String value) {
        _addressLine1 = value;
    }

    /**
     * Gets the value of the AddressLine2 property.
     * 
     * @return possible object is {@link String }
     */
    public String getAddressLine2() {
        return _addressLine2;
    }

    /**
     * Sets the value of the AddressLine2 property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setAddressLine2(String value) {
        _addressLine2 = value;
    }

    /**
     * Gets the value of the City property.
     * 
     * @return possible object is {@link String }
     */
    public String getCity() {
        return _city;
    }

    /**
     * Sets the value of the City property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setCity(String value) {
        _city = value;
    }

    /**
     * Gets the value of the PostalCode property.
     * 
     * @return possible object is {@link String }
     */
    public String getPostalCode() {
        return _postalCode;
    }

    /**
     * Sets the value of the PostalCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setPostalCode(String value) {
        _postalCode = value;
    }

    /**
     * Gets the value of the PoBoxNumber property.
     * 
     * @return possible object is {@link String }
     */
    public String getPoBoxNumber() {
        return _poBoxNumber;
    }

    /**
     * Sets the value of the PoBoxNumber property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setPoBoxNumber(String value) {
        _poBoxNumber = value;
    }

    /**
     * Gets the value of the PoCity property.
     * 
     * @return possible object is {@link String }
     */
    public String getPoCity() {
        return _poCity;
    }

    /**
     * Sets the value of the PoCity property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setPoCity(String value) {
        _poCity = value;
    }

    /**
     * Gets the value of the PoZip property.
     * 
     * @return possible object is {@link String }
     */
    public String getPoZip() {
        return _poZip;
    }

    /**
     * Sets the value of the PoZip property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setPoZip(String value) {
        _poZip = value;
    }

    /**
     * Gets the value of the Phone property.
     * 
     * @return possible object is {@link String }
     */
    public String getPhone() {
        return _phone;
    }

    /**
     * Sets the value of the Phone property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setPhone(String value) {
        _phone = value;
    }

    /**
     * Gets the value of the PhoneExt property.
     * 
     * @return possible object is {@link String }
     */
    public String getPhoneExt() {
        return _phoneExt;
    }

    /**
     * Sets the value of the PhoneExt property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setPhoneExt(String value) {
        _phoneExt = value;
    }

    /**
     * Gets the value of the AlternatePhone property.
     * 
     * @return possible object is {@link String }
     */
    public String getAlternatePhone() {
        return _alternatePhone;
    }

    /**
     * Sets the value of the AlternatePhone property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setAlternatePhone(String value) {
        _alternatePhone = value;
    }

    /**
     * Gets the value of the AlternatePhoneExt property.
     * 
     * @return possible object is {@link String }
     */
    public String getAlternatePhoneExt() {
        return _alternatePhoneExt;
    }

    /**
     * Sets the value of the AlternatePhoneExt property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setAlternatePhoneExt(String value) {
        _alternatePhoneExt = value;
    }

    /**
     * Gets the value of the Fax property.
     * 
     * @return possible object is {@link String }
     */
    public String getFax() {
        return _fax;
    }

    /**
     * Sets the value of the Fax property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setFax(String value) {
        _fax = value;
    }

    /**
     * Gets the value of the Pager property.
     * 
     * @return possible object is {@link String }
     */
    public String getPager() {
        return _pager;
    }

    /**
     * Sets the value of the Pager property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setPager(String value) {
        _pager = value;
    }

    /**
     * Gets the value of the State property.
     * 
     * @return possible object is {@link StateKey }
     */
    public StateKey getState() {
        return _state;
    }

    /**
     * Sets the value of the State property.
     * 
     * @param value
     *            allowed object is {@link StateKey }
     */
    public void setState(StateKey value) {
        // Replaces the key outright, so a name set earlier through setStateName is dropped with
        // the old key.
        _state = value;
    }

    /**
     * Gets the name of the State property.
     * 
     * @return possible object is {@link String }
     */
    public String getStateName() {
        // Null when no state key is set, so callers never need to check the key before asking for
        // its name.
        return _state == null ? null : _state.getName();
    }

    /**
     * Sets the name of the State property, creating the state if needed.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setStateName(String value) {
        // Creates the key lazily so a name can be set before any key exists; afterwards the name
        // is changed in place on the existing key, so any other holder of that key sees the
        // change.
        if (_state == null) {
            // Only the name is set on the new key; its other fields stay at their defaults.
            _state = new StateKey();
        }
        _state.setName(value);
    }

    /**
     * Gets the value of the Country property.
     * 
     * @return possible object is {@link CountryKey }
     */
    public CountryKey getCountry() {
        return _country;
    }

    /**
     * Sets the value of the Country property.
     * 
     * @param value
     *            allowed object is {@link CountryKey }
     */
    public void setCountry(CountryKey value) {
        // Replaces the key outright, so a code set earlier through setCountryCode is dropped with
        // the old key.
        _country = value;
    }

    /**
     * Gets the country code of the Country property.
     * 
     * @return possible object is {@link String }
     */
    public String getCountryCode() {
        // Null when no country key is set, mirroring getStateName.
        return _country == null ? null : _country.getCountryCode();
    }

    /**
     * Sets the country code of the Country property, creating the country if needed.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setCountryCode(String value) {
        // Creates the country key on first use; later calls overwrite the code on the same key
        // object rather than replacing it.
        if (_country == null) {
            _country = new CountryKey();
        }
        _country.setCountryCode(value);
    }
}
