/*
 * Describes a supplier on top of its key: a parent supplier, business and contact details, two
 * industry codes, financial and tax data, ownership attributes, status, custom attributes, and
 * lists of addresses and phone numbers. Each property is a nullable field with an XML-annotated
 * getter and a setter that stores the value as given. No setter validates or checks values against
 * each other. The only derived property is the ownership citizenship country code, which goes
 * through a lazily created CountryKey. That key's own getter has no XmlElement annotation, so the
 * annotated route to it is the country-code pair.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.enumeration.FiscalYearEnd;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.enumeration.Gender;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.IndustryCodeKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.SupplierKey;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSchemaType;

public class Supplier extends SupplierKey {
	/**
	 * The parent is held as a SupplierKey rather than a full Supplier, so no nested parent details
	 * are carried here.
	 */
	private SupplierKey _parent;
	private String _businessType;
	private String _website;
	private String _emailAddress;
	private String _businessDescription;
	private String _narrativeDescription;
	private Date _dateEstablished;
	/**
	 * Numeric and flag fields use wrapper types, so null marks a value never supplied, which is
	 * different from zero or false.
	 */
	private Integer _numEmployees;
	/**
	 * Both industry codes are keys and are set independently of each other.
	 */
	private IndustryCodeKey _primarySic;
	private IndustryCodeKey _primaryNaics;
	private String _deadStatus;
	/**
	 * The dead status and dead date are separate fields, and nothing here keeps them consistent
	 * with each other.
	 */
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
	/**
	 * Filled lazily by ownershipCitizenship() when a country-code accessor runs before any key has
	 * been set.
	 */
	private CountryKey _ownershipCitizenship;
	private Boolean _ownershipDisabled;
	private String _ownershipEthnicity;
	private String _ownershipGender;
	private Boolean _ownershipVeteran;
	/**
	 * Typed as the Address base class, so StreetAddress and other subclasses can sit in this list.
	 */
	private List<Address> _addresses;
	private List<PhoneNumber> _phoneNumbers;

	@XmlElement
	public SupplierKey getParent() {
		return _parent;
	}

	public void setParent(SupplierKey parent) {
		_parent = parent;
	}

	@XmlElement
	public String getBusinessType() {
		return _businessType;
	}

	public void setBusinessType(String businessType) {
		_businessType = businessType;
	}

	@XmlElement
	public String getWebsite() {
		return _website;
	}

	public void setWebsite(String website) {
		_website = website;
	}

	@XmlElement
	public String getEmailAddress() {
		return _emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		_emailAddress = emailAddress;
	}

	@XmlElement
	public String getBusinessDescription() {
		return _businessDescription;
	}

	public void setBusinessDescription(String businessDescription) {
		_businessDescription = businessDescription;
	}

	@XmlElement
	public String getNarrativeDescription() {
		return _narrativeDescription;
	}

	public void setNarrativeDescription(String narrativeDescription) {
		_narrativeDescription = narrativeDescription;
	}

	@XmlElement
	public Date getDateEstablished() {
		return _dateEstablished;
	}

	public void setDateEstablished(Date dateEstablished) {
		_dateEstablished = dateEstablished;
	}

	@XmlElement
	public Integer getNumEmployees() {
		return _numEmployees;
	}

	public void setNumEmployees(Integer numEmployees) {
		_numEmployees = numEmployees;
	}

	@XmlElement
	public IndustryCodeKey getPrimarySic() {
		return _primarySic;
	}

	public void setPrimarySic(IndustryCodeKey primarySic) {
		_primarySic = primarySic;
	}

	@XmlElement
	public IndustryCodeKey getPrimaryNaics() {
		return _primaryNaics;
	}

	public void setPrimaryNaics(IndustryCodeKey primaryNaics) {
		_primaryNaics = primaryNaics;
	}

	@XmlElement
	public String getDeadStatus() {
		return _deadStatus;
	}

	public void setDeadStatus(String deadStatus) {
		_deadStatus = deadStatus;
	}

	@XmlElement
	public Date getDeadDate() {
		return _deadDate;
	}

	public void setDeadDate(Date deadDate) {
		_deadDate = deadDate;
	}

	@XmlElement
	public Boolean getApproved() {
		return _approved;
	}

	public void setApproved(Boolean approved) {
		_approved = approved;
	}

	@XmlElement
	public ApplicationUserKey getPrimaryContact() {
		return _primaryContact;
	}

	public void setPrimaryContact(ApplicationUserKey primaryContact) {
		_primaryContact = primaryContact;
	}

	@XmlElement
	public Double getAnnualSales() {
		return _annualSales;
	}

	public void setAnnualSales(Double annualSales) {
		_annualSales = annualSales;
	}

	/**
	 * A nullable Integer with no range check applied in this class.
	 */
	@XmlElement
	public Integer getEquifaxRating() {
		return _equifaxRating;
	}

	public void setEquifaxRating(Integer equifaxRating) {
		_equifaxRating = equifaxRating;
	}

	/**
	 * Stored as a free string but typed in the schema by the fiscal-year-end enumeration; the
	 * value is not restricted here.
	 */
	@XmlElement
	@XmlSchemaType(name="fiscalYearEnd", namespace="http://enum.type.v10_0_2_7.service.ssm.melnenix.ibm.com", type=FiscalYearEnd.class)
	public String getFiscalYearEnd() {
		return _fiscalYearEnd;
	}

	public void setFiscalYearEnd(String fiscalYearEnd) {
		_fiscalYearEnd = fiscalYearEnd;
	}

	@XmlElement
	public Boolean getTaxExempt() {
		return _taxExempt;
	}

	public void setTaxExempt(Boolean taxExempt) {
		_taxExempt = taxExempt;
	}

	@XmlElement
	public String getStockExchange() {
		return _stockExchange;
	}

	public void setStockExchange(String stockExchange) {
		_stockExchange = stockExchange;
	}

	@XmlElement
	public String getW9BusinessName() {
		return _w9BusinessName;
	}

	public void setW9BusinessName(String w9BusinessName) {
		_w9BusinessName = w9BusinessName;
	}

	@XmlElement
	public String getStockSymbol() {
		return _stockSymbol;
	}

	public void setStockSymbol(String stockSymbol) {
		_stockSymbol = stockSymbol;
	}

	@XmlElement
	public String getW9Name() {
		return _w9Name;
	}

	public void setW9Name(String w9Name) {
		_w9Name = w9Name;
	}

	/**
	 * Returns the citizenship key, first creating an empty CountryKey if none is set. Both
	 * country-code accessors go through this method, so they never see a null key.
	 */
	private CountryKey ownershipCitizenship() {
		if (_ownershipCitizenship == null) {
			_ownershipCitizenship = new CountryKey();
		}

		return _ownershipCitizenship;
	}

	/**
	 * Returns the field directly, without lazy creation, so it is null until a key is set or a
	 * country-code accessor has run.
	 */
	public CountryKey getOwnershipCitizenship() {
		return _ownershipCitizenship;
	}

	/**
	 * Stores the given key as it is. A later setOwnershipCitizenshipCountryCode changes this same
	 * object in place. Passing null sends the next country-code call back to creating a fresh key.
	 */
	public void setOwnershipCitizenship(CountryKey ownershipCitizenship) {
		_ownershipCitizenship = ownershipCitizenship;
	}

	/**
	 * Reading the code also creates the key when none exists. For example, on a new Supplier,
	 * calling this getter once means getOwnershipCitizenship returns a fresh CountryKey instead of
	 * null, and marshalling has the same effect.
	 */
	@XmlElement
	public String getOwnershipCitizenshipCountryCode() {
		return ownershipCitizenship().getCountryCode();
	}

	/**
	 * If a key was passed to setOwnershipCitizenship, the code is written into that shared object,
	 * which changes it for any other holder of it; otherwise a new key is made first.
	 */
	public void setOwnershipCitizenshipCountryCode(String countryCode) {
		ownershipCitizenship().setCountryCode(countryCode);
	}

	@XmlElement
	public Boolean getOwnershipDisabled() {
		return _ownershipDisabled;
	}

	public void setOwnershipDisabled(Boolean ownershipDisabled) {
		_ownershipDisabled = ownershipDisabled;
	}

	@XmlElement
	public String getOwnershipEthnicity() {
		return _ownershipEthnicity;
	}

	public void setOwnershipEthnicity(String ownershipEthnicity) {
		_ownershipEthnicity = ownershipEthnicity;
	}

	/**
	 * Stored as a free string but typed in the schema by the gender enumeration; nothing here
	 * limits the value.
	 */
	@XmlElement
	@XmlSchemaType(name="gender", namespace="http://enum.type.v10_0_2_7.service.ssm.melnenix.ibm.com", type=Gender.class)
	public String getOwnershipGender() {
		return _ownershipGender;
	}

	public void setOwnershipGender(String ownershipGender) {
		_ownershipGender = ownershipGender;
	}

	@XmlElement
	public Boolean getOwnershipVeteran() {
		return _ownershipVeteran;
	}

	public void setOwnershipVeteran(Boolean ownershipVeteran) {
		_ownershipVeteran = ownershipVeteran;
	}

	/**
	 * Marshals as an addresses wrapper with one address element per entry. The live list is
	 * returned, so a caller's edits change this supplier.
	 */
	@XmlElement(name = "address")
    @XmlElementWrapper(name = "addresses")
	public List<Address> getAddresses() {
		return _addresses;
	}

	public void setAddresses(List<Address> addresses) {
		_addresses = addresses;
	}

	/**
	 * Same wrapping scheme as addresses, with a phoneNumbers wrapper holding one phoneNumber
	 * element per entry.
	 */
	@XmlElement(name = "phoneNumber")
	@XmlElementWrapper(name = "phoneNumbers")
	public List<PhoneNumber> getPhoneNumbers() {
		return _phoneNumbers;
	}

	public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
		_phoneNumbers = phoneNumbers;
	}

	@XmlElement
	public String getStatus() {
		return _status;
	}

	public void setStatus(String status) {
		_status = status;
	}

    /**
     * Overridden only to attach the customAttributes wrapper and customAttribute element names to
     * the inherited list.
     */
    @Override
    @XmlElementWrapper(name = "customAttributes")
    @XmlElement(name = "customAttribute")
    public List<CustomAttribute> getCustomAttributes() {
        return super.getCustomAttributes();
    }
    
    /**
     * Delegates to the superclass, so the annotated getter has a setter alongside it in this
     * class.
     */
    @Override
    public void setCustomAttributes(List<CustomAttribute> customAttributes) {
    	super.setCustomAttributes(customAttributes);
    }
}
