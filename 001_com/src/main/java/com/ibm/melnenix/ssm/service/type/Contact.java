package com.ibm.melnenix.ssm.service.type;

import com.ibm.melnenix.ssm.service.PersistentField;
import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.type.key.StateKey;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Represents a server poco object.
 * <p>
 */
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
	 * Mapped onto the model field stateObject, not state.
	 */
	@PersistentField(fieldName="stateObject")
	private StateKey _state;
	/**
	 * Mapped onto the model field countryObject, not country.
	 */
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
	
	/**
	 * @return the _remoteId
	 */
	public String getRemoteId() {
		return _remoteId;
	}
	/**
	 * @param remoteId the _remoteId to set
	 */
	public void setRemoteId(String remoteId) {
		this._remoteId = remoteId;
	}
	/**
	 * @return the _salutation
	 */
	public String getSalutation() {
		return _salutation;
	}
	/**
	 * @param salutation the _salutation to set
	 */
	public void setSalutation(String salutation) {
		this._salutation = salutation;
	}
	/**
	 * @return the _title
	 */
	public String getTitle() {
		return _title;
	}
	/**
	 * @param title the _title to set
	 */
	public void setTitle(String title) {
		this._title = title;
	}
	/**
	 * @return the _firstName
	 */
	public String getFirstName() {
		return _firstName;
	}
	/**
	 * @param firstName the _firstName to set
	 */
	public void setFirstName(String firstName) {
		this._firstName = firstName;
	}
	/**
	 * @return the _middleName
	 */
	public String getMiddleName() {
		return _middleName;
	}
	/**
	 * @param middleName the _middleName to set
	 */
	public void setMiddleName(String middleName) {
		this._middleName = middleName;
	}
	/**
	 * @return the _lastName
	 */
	public String getLastName() {
		return _lastName;
	}
	/**
	 * @param lastName the _lastName to set
	 */
	public void setLastName(String lastName) {
		this._lastName = lastName;
	}
	/**
	 * @return the _email
	 */
	public String getEmail() {
		return _email;
	}
	/**
	 * @param email the _email to set
	 */
	public void setEmail(String email) {
		this._email = email;
	}
	/**
	 * @return the _alternateEmail
	 */
	public String getAlternateEmail() {
		return _alternateEmail;
	}
	/**
	 * @param alternateEmail the _alternateEmail to set
	 */
	public void setAlternateEmail(String alternateEmail) {
		this._alternateEmail = alternateEmail;
	}
	/**
	 * @return the _addressLine1
	 */
	public String getAddressLine1() {
		return _addressLine1;
	}
	/**
	 * @param addressLine1 the _addressLine1 to set
	 */
	public void setAddressLine1(String addressLine1) {
		this._addressLine1 = addressLine1;
	}
	/**
	 * @return the _addressLine2
	 */
	public String getAddressLine2() {
		return _addressLine2;
	}
	/**
	 * @param addressLine2 the _addressLine2 to set
	 */
	public void setAddressLine2(String addressLine2) {
		this._addressLine2 = addressLine2;
	}
	/**
	 * @return the _city
	 */
	public String getCity() {
		return _city;
	}
	/**
	 * @param city the _city to set
	 */
	public void setCity(String city) {
		this._city = city;
	}
	/**
	 * @return the _postalCode
	 */
	public String getPostalCode() {
		return _postalCode;
	}
	/**
	 * @param postalCode the _postalCode to set
	 */
	public void setPostalCode(String postalCode) {
		this._postalCode = postalCode;
	}
	/**
	 * @return the _poBoxNumber
	 */
	public String getPoBoxNumber() {
		return _poBoxNumber;
	}
	/**
	 * @param poBoxNumber the _poBoxNumber to set
	 */
	public void setPoBoxNumber(String poBoxNumber) {
		this._poBoxNumber = poBoxNumber;
	}
	/**
	 * @return the _poCity
	 */
	public String getPoCity() {
		return _poCity;
	}
	/**
	 * @param poCity the _poCity to set
	 */
	public void setPoCity(String poCity) {
		this._poCity = poCity;
	}
	/**
	 * @return the _poZip
	 */
	public String getPoZip() {
		return _poZip;
	}
	/**
	 * @param poZip the _poZip to set
	 */
	public void setPoZip(String poZip) {
		this._poZip = poZip;
	}
	/**
	 * @return the _phone
	 */
	public String getPhone() {
		return _phone;
	}
	/**
	 * @param phone the _phone to set
	 */
	public void setPhone(String phone) {
		this._phone = phone;
	}
	/**
	 * @return the _phoneExt
	 */
	public String getPhoneExt() {
		return _phoneExt;
	}
	/**
	 * @param phoneExt the _phoneExt to set
	 */
	public void setPhoneExt(String phoneExt) {
		this._phoneExt = phoneExt;
	}
	/**
	 * @return the _alternatePhone
	 */
	public String getAlternatePhone() {
		return _alternatePhone;
	}
	/**
	 * @param alternatePhone the _alternatePhone to set
	 */
	public void setAlternatePhone(String alternatePhone) {
		this._alternatePhone = alternatePhone;
	}
	/**
	 * @return the _alternatePhoneExt
	 */
	public String getAlternatePhoneExt() {
		return _alternatePhoneExt;
	}
	/**
	 * @param alternatePhoneExt the _alternatePhoneExt to set
	 */
	public void setAlternatePhoneExt(String alternatePhoneExt) {
		this._alternatePhoneExt = alternatePhoneExt;
	}
	/**
	 * @return the _fax
	 */
	public String getFax() {
		return _fax;
	}
	/**
	 * @param fax the _fax to set
	 */
	public void setFax(String fax) {
		this._fax = fax;
	}
	/**
	 * @return the _pager
	 */
	public String getPager() {
		return _pager;
	}
	/**
	 * @param pager the _pager to set
	 */
	public void setPager(String pager) {
		this._pager = pager;
	}
	/**
	 * @return the _state
	 */
	public StateKey getState() {
		return _state;
	}
	/**
	 * @param state the _state to set
	 */
	public void setState(StateKey state) {
		this._state = state;
	}
	/**
	 * @return the stateName
	 */
	public String getStateName() {
		// Returns null when no state key is set, rather than throwing.
		return _state == null ? null:_state.getName();
	}
	/**
	 * @param stateName the stateName to set
	 */
	public void setStateName(String stateName) {
		if (_state == null) {
			_state = new StateKey();
		}
		_state.setName(stateName);
	}
	
	/**
	 * @return the _country
	 */
	public CountryKey getCountry() {
		return _country;
	}
	/**
	 * @param country the _country to set
	 */
	public void setCountry(CountryKey country) {
		this._country = country;
	}
	/**
	 * Returns null when no country key is set.
	 */
	public String getCountryCode() {
		return _country == null?null:_country.getCountryCode();
	}

	/**
	 * Creates the country key on demand; on an existing key only the code is overwritten.
	 */
	public void setCountryCode(String countryCode) {
		if (_country == null) {
			_country = new CountryKey();
		}
		_country.setCountryCode(countryCode);
	}
}
