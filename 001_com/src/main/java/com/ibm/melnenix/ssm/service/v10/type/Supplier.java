/*
 * Supplier record that adds descriptive, classification, financial and ownership data to the
 * identifying fields inherited from SupplierKey, for binding to XML through JAXB. Each mapped
 * value is read through an @XmlElement getter. Most values are boxed or reference types, so an
 * unset value stays null rather than defaulting to zero or false. Ownership citizenship is the
 * exception: it is kept as a CountryKey but appears in XML only as its country-code string.
 */
package com.ibm.melnenix.ssm.service.v10.type;

import com.ibm.melnenix.ssm.service.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.v10.type.enumeration.FiscalYearEnd;
import com.ibm.melnenix.ssm.service.v10.type.enumeration.Gender;
import com.ibm.melnenix.ssm.service.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10.type.key.IndustryCodeKey;
import com.ibm.melnenix.ssm.service.v10.type.key.SupplierKey;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSchemaType;

/**
 * Extending SupplierKey means the key's identifying properties are inherited rather than repeated
 * here, and a Supplier is accepted wherever a SupplierKey is expected.
 */
public class Supplier extends SupplierKey
{
	/**
	 * Refers to the parent only by key, and it can hold a whole Supplier because Supplier is
	 * itself a SupplierKey.
	 */
	private SupplierKey _parent;
	private String _businessType;
	private String _website;
	private String _emailAddress;
	private String _businessDescription;
	private String _narrativeDescription;
	private Date _dateEstablished;
	/**
	 * Integer rather than int, so an unknown employee count stays null instead of reading as 0.
	 */
	private Integer _numEmployees;
	private IndustryCodeKey _primarySic;
	private IndustryCodeKey _primaryNaics;
	private String _deadStatus;
	private Date _deadDate;
	/**
	 * Boolean rather than boolean, so this and the other flags have three states: true, false, and
	 * null for not given.
	 */
	private Boolean _approved;
	private ApplicationUserKey _primaryContact;
	private Double _annualSales;
	private Integer _equifaxRating;
	/**
	 * Kept as a String even though the schema types it as the FiscalYearEnd enumeration; see its
	 * getter.
	 */
	private String _fiscalYearEnd;
	private Boolean _taxExempt;
	private String _stockExchange;
	private String _w9BusinessName;
	private String _stockSymbol;
	private String _status;
	private String _w9Name;
	/**
	 * Created lazily by ownershipCitizenship() and null until a country-code accessor first runs.
	 */
	private CountryKey _ownershipCitizenship;
	private Boolean _ownershipDisabled;
	private String _ownershipEthnicity;
	private String _ownershipGender;
	private Boolean _ownershipVeteran;
	private List<Address> _addresses;
	private List<PhoneNumber> _phoneNumbers;
	
	@XmlElement
	public SupplierKey getParent()
	{
		return _parent;
	}
	
	public void setParent(SupplierKey parent)
	{
		_parent = parent;
	}
	
	@XmlElement
	public String getBusinessType()
	{
		return _businessType;
	}
	
	public void setBusinessType(String businessType)
	{
		_businessType = businessType;
	}
	
	@XmlElement
	public String getWebsite()
	{
		return _website;
	}
	
	public void setWebsite(String website)
	{
		_website = website;
	}
	
	@XmlElement
	public String getEmailAddress()
	{
		return _emailAddress;
	}
	
	public void setEmailAddress(String emailAddress)
	{
		_emailAddress = emailAddress;
	}
	
	@XmlElement
	public String getBusinessDescription()
	{
		return _businessDescription;
	}
	
	public void setBusinessDescription(String businessDescription)
	{
		_businessDescription = businessDescription;
	}
	
	@XmlElement
	public String getNarrativeDescription()
	{
		return _narrativeDescription;
	}
	
	public void setNarrativeDescription(String narrativeDescription)
	{
		_narrativeDescription = narrativeDescription;
	}
	
	@XmlElement
	public Date getDateEstablished()
	{
		return _dateEstablished;
	}
	
	public void setDateEstablished(Date dateEstablished)
	{
		_dateEstablished = dateEstablished;
	}
	
	@XmlElement
	public Integer getNumEmployees()
	{
		return _numEmployees;
	}
	
	public void setNumEmployees(Integer numEmployees)
	{
		_numEmployees = numEmployees;
	}
	
	@XmlElement
	public IndustryCodeKey getPrimarySic()
	{
		return _primarySic;
	}
	
	public void setPrimarySic(IndustryCodeKey primarySic)
	{
		_primarySic = primarySic;
	}
	
	@XmlElement
	public IndustryCodeKey getPrimaryNaics()
	{
		return _primaryNaics;
	}

	public void setPrimaryNaics(IndustryCodeKey primaryNaics)
	{
		_primaryNaics = primaryNaics;
	}
	
	@XmlElement
	public String getDeadStatus()
	{
		return _deadStatus;
	}
	
	public void setDeadStatus(String deadStatus)
	{
		_deadStatus = deadStatus;
	}
	
	@XmlElement
	public Date getDeadDate()
	{
		return _deadDate;
	}
	
	public void setDeadDate(Date deadDate)
	{
		_deadDate = deadDate;
	}
	
	@XmlElement
	public Boolean getApproved()
	{
		return _approved;
	}
	
	public void setApproved(Boolean approved)
	{
		_approved = approved;
	}
	
	@XmlElement
	public ApplicationUserKey getPrimaryContact()
	{
		return _primaryContact;
	}
	
	public void setPrimaryContact(ApplicationUserKey primaryContact)
	{
		_primaryContact = primaryContact;
	}
	
	@XmlElement
	public Double getAnnualSales()
	{
		return _annualSales;
	}
	
	public void setAnnualSales(Double annualSales)
	{
		_annualSales = annualSales;
	}
	
	@XmlElement
	public Integer getEquifaxRating()
	{
		return _equifaxRating;
	}
	
	public void setEquifaxRating(Integer equifaxRating)
	{
		_equifaxRating = equifaxRating;
	}
	
	/**
	 * The schema declares this element with the FiscalYearEnd enumeration type, but the property
	 * stays a String. The setter therefore accepts any text, and nothing in this class checks it
	 * against the enum's values.
	 */
	@XmlElement
	@XmlSchemaType(name = "fiscalYearEnd", namespace = "http://enum.type.v10_0_2_0.service.ssm.melnenix.ibm.com", type = FiscalYearEnd.class)
	public String getFiscalYearEnd()
	{
		return _fiscalYearEnd;
	}
	
	public void setFiscalYearEnd(String fiscalYearEnd)
	{
		_fiscalYearEnd = fiscalYearEnd;
	}
	
	@XmlElement
	public Boolean getTaxExempt()
	{
		return _taxExempt;
	}
	
	public void setTaxExempt(Boolean taxExempt)
	{
		_taxExempt = taxExempt;
	}
	
	@XmlElement
	public String getStockExchange()
	{
		return _stockExchange;
	}
	
	public void setStockExchange(String stockExchange)
	{
		_stockExchange = stockExchange;
	}
	
	@XmlElement
	public String getW9BusinessName()
	{
		return _w9BusinessName;
	}
	
	public void setW9BusinessName(String w9BusinessName)
	{
		_w9BusinessName = w9BusinessName;
	}
	
	@XmlElement
	public String getStockSymbol()
	{
		return _stockSymbol;
	}
	
	public void setStockSymbol(String stockSymbol)
	{
		_stockSymbol = stockSymbol;
	}
	
	@XmlElement
	public String getW9Name()
	{
		return _w9Name;
	}
	
	public void setW9Name(String w9Name)
	{
		_w9Name = w9Name;
	}
	
	/**
	 * Returns the CountryKey, first creating an empty one if none exists, so the country-code
	 * accessors never dereference null. As a side effect, merely reading the code, as marshalling
	 * does, leaves a non-null CountryKey behind.
	 */
	private CountryKey ownershipCitizenship()
	{
		if (_ownershipCitizenship == null)
		{
			_ownershipCitizenship = new CountryKey();
		}
		
		return _ownershipCitizenship;
	}
	
	public CountryKey getOwnershipCitizenship()
	{
		return _ownershipCitizenship;
	}

	/**
	 * Flattens the CountryKey into a plain country-code element. When citizenship was never set,
	 * this creates an empty key and returns whatever that key reports.
	 */
	@XmlElement
	public String getOwnershipCitizenshipCountryCode()
	{
		return ownershipCitizenship().getCountryCode();
	}

	/**
	 * Sets the code on the existing or newly created CountryKey instead of replacing the key, so
	 * any other state already in that key survives.
	 */
	public void setOwnershipCitizenshipCountryCode(String countryCode)
	{
		ownershipCitizenship().setCountryCode(countryCode);
	}
	
	@XmlElement
	public Boolean getOwnershipDisabled()
	{
		return _ownershipDisabled;
	}
	
	public void setOwnershipDisabled(Boolean ownershipDisabled)
	{
		_ownershipDisabled = ownershipDisabled;
	}

	@XmlElement
	public String getOwnershipEthnicity()
	{
		return _ownershipEthnicity;
	}
	
	public void setOwnershipEthnicity(String ownershipEthnicity)
	{
		_ownershipEthnicity = ownershipEthnicity;
	}
	
	/**
	 * As with fiscal year end, the schema type is the Gender enumeration while the Java value
	 * remains an unchecked String.
	 */
	@XmlElement
	@XmlSchemaType(name = "gender", namespace = "http://enum.type.v10_0_2_0.service.ssm.melnenix.ibm.com", type = Gender.class)
	public String getOwnershipGender()
	{
		return _ownershipGender;
	}
	
	public void setOwnershipGender(String ownershipGender)
	{
		_ownershipGender = ownershipGender;
	}
	
	@XmlElement
	public Boolean getOwnershipVeteran()
	{
		return _ownershipVeteran;
	}
	
	public void setOwnershipVeteran(Boolean ownershipVeteran)
	{
		_ownershipVeteran = ownershipVeteran;
	}

	/**
	 * Writes an addresses wrapper containing one address element per entry. The list is returned
	 * and stored by reference, so a caller that changes it changes this Supplier.
	 */
	@XmlElement(name = "address")
	@XmlElementWrapper(name = "addresses")
	public List<Address> getAddresses()
	{
		return _addresses;
	}
	
	public void setAddresses(List<Address> addresses)
	{
		_addresses = addresses;
	}

	/**
	 * Uses the same wrapping, phoneNumbers around phoneNumber entries, and the same shared-list
	 * behavior as addresses.
	 */
	@XmlElement(name = "phoneNumber")
	@XmlElementWrapper(name = "phoneNumbers")
	public List<PhoneNumber> getPhoneNumbers()
	{
		return _phoneNumbers;
	}
	
	public void setPhoneNumbers(List<PhoneNumber> phoneNumbers)
	{
		_phoneNumbers = phoneNumbers;
	}

	/**
	 * A plain string with no enum schema type, unlike fiscal year end and gender, so any value
	 * passes through unchanged.
	 */
	@XmlElement
	public String getStatus()
	{
		return _status;
	}

	public void setStatus(String status)
	{
		_status = status;
	}
}
