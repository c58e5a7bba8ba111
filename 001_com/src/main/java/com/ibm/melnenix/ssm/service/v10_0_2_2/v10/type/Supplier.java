/*
 * Supplier record carried over XML. It extends SupplierKey with profile, financial, ownership,
 * address and phone data, each kept in a private field behind a plain getter and setter, with the
 * JAXB annotations placed on the getters. Values are stored and returned exactly as given, with no
 * validation, copying or defaulting. The one derived value is ownership citizenship: XML reads and
 * writes it as a country code through a CountryKey that is created on first use. Custom attributes
 * are stored in SupplierKey and are overridden here only to add element names.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.enumeration.FiscalYearEnd;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.enumeration.Gender;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.IndustryCodeKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.SupplierKey;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSchemaType;

public class Supplier extends SupplierKey {
	
	/**
	 * The parent is held as a SupplierKey rather than a full Supplier, so only a key object is
	 * needed to link a parent.
	 */
	private SupplierKey _parent;
	private String _businessType;
	private String _website;
	private String _emailAddress;	
	private String _businessDescription;
	private String _narrativeDescription;
	/**
	 * Both Date fields are kept by reference. Changing a Date after passing it in also changes
	 * this supplier's value.
	 */
	private Date _dateEstablished;
	private Integer _numEmployees;
	private IndustryCodeKey _primarySic;
	private IndustryCodeKey _primaryNaics;
	private String _deadStatus;
	private Date _deadDate;
	private Boolean _approved;
	private ApplicationUserKey _primaryContact;
	private Double _annualSales;
	private Integer _equifaxRating;
	private String _fiscalYearEnd;
	private Boolean _taxExempt;
	private String _stockExchange;
	private String _w9BusinessName;
	private String _stockSymbol;
	private String _status;
	private String _w9Name;	
	private CountryKey _ownershipCitizenship;
	private Boolean _ownershipDisabled;
	private String _ownershipEthnicity;
	private String _ownershipGender;
	private Boolean _ownershipVeteran;
	private List<Address> _addresses;
	private List<PhoneNumber> _phoneNumbers;

	@XmlElement
	public SupplierKey getParent() {
		return _parent;
	}

	public void setParent(SupplierKey parent) {
		this._parent = parent;
	}

	@XmlElement
	public String getBusinessType() {
		return _businessType;
	}

	public void setBusinessType(String businessType) {
		this._businessType = businessType;
	}

	@XmlElement
	public String getWebsite() {
		return _website;
	}

	public void setWebsite(String website) {
		this._website = website;
	}

	@XmlElement
	public String getEmailAddress() {
		return _emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this._emailAddress = emailAddress;
	}

	@XmlElement
	public String getBusinessDescription() {
		return _businessDescription;
	}

	public void setBusinessDescription(String businessDescription) {
		this._businessDescription = businessDescription;
	}

	@XmlElement
	public String getNarrativeDescription() {
		return _narrativeDescription;
	}

	public void setNarrativeDescription(String narrativeDescription) {
		this._narrativeDescription = narrativeDescription;
	}

	@XmlElement
	public Date getDateEstablished() {
		return _dateEstablished;
	}

	public void setDateEstablished(Date dateEstablished) {
		this._dateEstablished = dateEstablished;
	}

	@XmlElement
	public Integer getNumEmployees() {
		return _numEmployees;
	}

	public void setNumEmployees(Integer numEmployees) {
		this._numEmployees = numEmployees;
	}

	@XmlElement
	public IndustryCodeKey getPrimarySic() {
		return _primarySic;
	}

	public void setPrimarySic(IndustryCodeKey primarySic) {
		this._primarySic = primarySic;
	}

	@XmlElement
	public IndustryCodeKey getPrimaryNaics() {
		return _primaryNaics;
	}

	public void setPrimaryNaics(IndustryCodeKey primaryNaics) {
		this._primaryNaics = primaryNaics;
	}

	@XmlElement
	public String getDeadStatus() {
		return _deadStatus;
	}

	public void setDeadStatus(String deadStatus) {
		this._deadStatus = deadStatus;
	}

	@XmlElement
	public Date getDeadDate() {
		return _deadDate;
	}

	public void setDeadDate(Date deadDate) {
		this._deadDate = deadDate;
	}

	@XmlElement
	public Boolean getApproved() {
		return _approved;
	}

	public void setApproved(Boolean approved) {
		this._approved = approved;
	}

	@XmlElement
	public ApplicationUserKey getPrimaryContact() {
		return _primaryContact;
	}

	public void setPrimaryContact(ApplicationUserKey primaryContact) {
		this._primaryContact = primaryContact;
	}

	@XmlElement
	public Double getAnnualSales() {
		return _annualSales;
	}

	public void setAnnualSales(Double annualSales) {
		this._annualSales = annualSales;
	}

	@XmlElement
	public Integer getEquifaxRating() {
		return _equifaxRating;
	}

	public void setEquifaxRating(Integer equifaxRating) {
		this._equifaxRating = equifaxRating;
	}

	/**
	 * Java holds the value as a String, while the schema type is declared as the FiscalYearEnd
	 * enumeration. Nothing here checks that the string is one of that enumeration's values.
	 */
	@XmlElement
	@XmlSchemaType(name = "fiscalYearEnd", namespace = "http://enum.type.v10_0_2_2.service.ssm.melnenix.ibm.com", type=FiscalYearEnd.class)
	public String getFiscalYearEnd() {
		return _fiscalYearEnd;
	}

	public void setFiscalYearEnd(String fiscalYearEnd) {
		this._fiscalYearEnd = fiscalYearEnd;
	}

	@XmlElement
	public Boolean getTaxExempt() {
		return _taxExempt;
	}

	public void setTaxExempt(Boolean taxExempt) {
		this._taxExempt = taxExempt;
	}

	@XmlElement
	public String getStockExchange() {
		return _stockExchange;
	}

	public void setStockExchange(String stockExchange) {
		this._stockExchange = stockExchange;
	}

	@XmlElement
	public String getW9BusinessName() {
		return _w9BusinessName;
	}

	public void setW9BusinessName(String w9BusinessName) {
		this._w9BusinessName = w9BusinessName;
	}

	@XmlElement
	public String getStockSymbol() {
		return _stockSymbol;
	}

	public void setStockSymbol(String stockSymbol) {
		this._stockSymbol = stockSymbol;
	}

	@XmlElement
	public String getW9Name() {
		return _w9Name;
	}

	public void setW9Name(String w9Name) {
		this._w9Name = w9Name;
	}
	
	/**
	 * Creates an empty CountryKey the first time it is needed, so the country-code accessors never
	 * dereference null. After any call, including a read through
	 * getOwnershipCitizenshipCountryCode, the field stays non-null and getOwnershipCitizenship
	 * returns that object.
	 */
	private CountryKey ownershipCitizenship() {
		if(_ownershipCitizenship == null) {
			_ownershipCitizenship = new CountryKey();
		}
		return _ownershipCitizenship;
	}

	public CountryKey getOwnershipCitizenship() {
		return _ownershipCitizenship;
	}

	/**
	 * Replaces the whole key. Passing null makes the next country-code call build a fresh empty
	 * CountryKey.
	 */
	public void setOwnershipCitizenship(CountryKey ownershipCitizenship) {
		this._ownershipCitizenship = ownershipCitizenship;
	}
	
	@XmlElement
	public String getOwnershipCitizenshipCountryCode() {
		// Example: on a new Supplier, this call creates an empty CountryKey, returns that key's
		// country code and leaves the key in the field.
		return ownershipCitizenship().getCountryCode();
	}

	public void setOwnershipCitizenshipCountryCode(String countryCode) {
		// Writes into the CountryKey already held. If one was passed to setOwnershipCitizenship,
		// that same object is changed, not a copy.
		ownershipCitizenship().setCountryCode(countryCode);
	}

	@XmlElement
	public Boolean getOwnershipDisabled() {
		return _ownershipDisabled;
	}

	public void setOwnershipDisabled(Boolean ownershipDisabled) {
		this._ownershipDisabled = ownershipDisabled;
	}

	@XmlElement
	public String getOwnershipEthnicity() {
		return _ownershipEthnicity;
	}

	public void setOwnershipEthnicity(String ownershipEthnicity) {
		this._ownershipEthnicity = ownershipEthnicity;
	}

	/**
	 * Like fiscal year end, the value stays a String while the schema declares it as the Gender
	 * enumeration, and no check ties the two together.
	 */
	@XmlElement
	@XmlSchemaType(name="gender", namespace="http://enum.type.v10_0_2_2.service.ssm.melnenix.ibm.com", type=Gender.class)
	public String getOwnershipGender() {
		return _ownershipGender;
	}

	public void setOwnershipGender(String ownershipGender) {
		this._ownershipGender = ownershipGender;
	}

	@XmlElement
	public Boolean getOwnershipVeteran() {
		return _ownershipVeteran;
	}

	public void setOwnershipVeteran(Boolean ownershipVeteran) {
		this._ownershipVeteran = ownershipVeteran;
	}

	@XmlElement(name="address")
	@XmlElementWrapper(name="addresses")
	public List<Address> getAddresses() {
		// Returns the stored list itself, which may be null. Adding to or removing from it changes
		// this supplier's addresses.
		return _addresses;
	}

	public void setAddresses(List<Address> addresses) {
		this._addresses = addresses;
	}

	@XmlElement(name="phoneNumber")
	@XmlElementWrapper(name="phoneNumbers")
	public List<PhoneNumber> getPhoneNumbers() {
		// Same rule as addresses: the list is returned by reference, may be null and is never
		// replaced by an empty list.
		return _phoneNumbers;
	}

	public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
		this._phoneNumbers = phoneNumbers;
	}

	@Override
	@XmlElementWrapper(name="customAttributes")
	@XmlElement(name="customAttribute")
	public List<CustomAttribute> getCustomAttributes() {
		// Delegates to SupplierKey's storage. The override exists only to give this type's XML the
		// customAttributes wrapper and customAttribute item names.
		return super.getCustomAttributes();
	}

	@Override
	public void setCustomAttributes(List<CustomAttribute> customAttributes) {
		// Pure delegation that keeps the setter beside the annotated getter override. The list is
		// stored in SupplierKey.
		super.setCustomAttributes(customAttributes);
	}

	/**
	 * @return the status
	 */
	@XmlElement
	public String getStatus() {
		return _status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this._status = status;
	}
}
