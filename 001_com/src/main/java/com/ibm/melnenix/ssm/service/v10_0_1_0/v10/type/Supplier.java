package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.enumeration.FiscalYearEnd;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.IndustryCodeKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.SupplierKey;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
*
* This class defines the attributes of a supplier org in the ADF.
*
*/
public class Supplier extends SupplierKey {
  /**
   * The parent is a SupplierKey reference rather than a full Supplier. This keeps the nested
   * output to a key.
   */
  private SupplierKey _parent;
  private String _businessType;
  private String _website;
  private String _emailAddress;
  private String _businessDescription;
  private String _narrativeDescription;
  private Date _dateEstablished;
  private Integer _numEmployees;
  private IndustryCodeKey _primarySic;
  private IndustryCodeKey _primaryNaics;
  private String _deadStatus;
  private Date _deadDate;
  private Boolean _approved;
  private ApplicationUserKey _primaryContact;
  /**
   * Annual sales is a nullable Double, so null means not given, which is different from zero.
   */
  private Double _annualSales;
  private Integer _equifaxRating;
  private FiscalYearEnd _fiscalYearEnd;
  private Boolean _taxExempt;
  private String _stockExchange;
  private String _w9BusinessName;
  private String _stockSymbol;
  private String _status;
  private String _w9Name;
  /**
   * The citizenship is exposed to XML only through its country code. The key object is created
   * lazily by ownershipCitizenship().
   */
  private CountryKey _ownershipCitizenship;
  private Boolean _ownershipDisabled;
  private String _ownershipEthnicity;
  private String _ownershipGender;
  private Boolean _ownershipVeteran;
  private List<Address> _addresses;
  private List<PhoneNumber> _phoneNumbers;
  
  
  /**
   * A public no-argument constructor is kept so that JAXB and TypeFactory can create instances.
   */
  public Supplier() {
  }

  /**
   * Returns the parent of this supplier.
   * @return _parent The parent of this supplier.
   */
  @XmlElement
  public SupplierKey getParent() {
    return _parent;
  }

  /**
   * Sets the parent of this supplier.
   * @param parent The parent of this supplier.
   */
  public void setParent(SupplierKey parent) {
	_parent = parent;
  }


  /**
   * Returns the _businessType of this supplier.
   * @return _businessType The _businessType of this supplier.
   */
  @XmlElement
  public String getBusinessType() {
    return _businessType;
  }

  /**
   * Sets the _businessType of this supplier.
   * @param businessType The business type of this supplier.
   */
  public void setBusinessType(String businessType) {
	_businessType = businessType;
  }
  
  
  /**
   * Returns the _website of this supplier.
   * @return _website The _website of this supplier.
   */
  @XmlElement
  public String getWebsite() {
    return _website;
  }

  /**
   * Sets the website of this supplier.
   * @param website The website of this supplier.
   */
  public void setWebsite(String website) {
	_website = website;
  }
  
  
  /**
   * Returns the _emailAddress of this supplier.
   * @return _emailAddress The _emailAddress of this supplier.
   */
  @XmlElement
  public String getEmailAddress() {
    return _emailAddress;
  }

  /**
   * Sets the email address of this supplier.
   * @param emailAddress The email address of this supplier.
   */
  public void setEmailAddress(String emailAddress) {
	_emailAddress = emailAddress;
  }
  
  
  /**
   * Returns the _businessDescription of this supplier.
   * @return _businessDescription The _businessDescription of this supplier.
   */
  @XmlElement
  public String getBusinessDescription() {
    return _businessDescription;
  }

  /**
   * Sets the businessDescription of this supplier.
   * @param businessDescription The business description of this supplier.
   */
  public void setBusinessDescription(String businessDescription) {
	_businessDescription = businessDescription;
  }
  


  /**
   * Returns the narrativeDescription of this supplier.
   * @return _narrativeDescription The _narrativeDescription of this supplier.
   */
  @XmlElement
  public String getNarrativeDescription() {
    return _narrativeDescription;
  }

  /**
   * Sets the narrativeDescription of this supplier.
   * @param _narrativeDescription The narrative description of this supplier.
   */
  public void setNarrativeDescription(String _narrativeDescription) {
	this._narrativeDescription = _narrativeDescription;
  }
  
  
  /**
   * Returns the dateEstablished of this supplier.
   * @return _dateEstablished The dateEstablished of this supplier.
   */
  @XmlElement
  public Date getDateEstablished() {
    return _dateEstablished;
  }

  /**
   * Sets the dateEstablished of this supplier.
   * @param dateEstablished The date this supplier was established.
   */
  public void setDateEstablished(Date dateEstablished) {
	_dateEstablished = dateEstablished;
  }
  
  
  
  /**
   * Returns the numEmployees of this supplier.
   * @return _numEmployees The _numEmployees of this supplier.
   */
  @XmlElement
  public Integer getNumEmployees() {
    return _numEmployees;
  }

  /**
   * Sets the numEmployees of this supplier.
   * @param numEmployees The number of employees of this supplier.
   */
  public void setNumEmployees(Integer numEmployees) {
	_numEmployees = numEmployees;
  }
  
  
  /**
   * Returns the primarySic of this supplier.
   * @return _primarySic The _primarySic of this supplier.
   */
  @XmlElement
  public IndustryCodeKey getPrimarySic() {
    return _primarySic;
  }

  /**
   * Sets the primarySic of this supplier.
   * @param primarySic The primary SIC code of this supplier.
   */
  public void setPrimarySic(IndustryCodeKey primarySic) {
	this._primarySic = primarySic;
  }
  
  
  
  /**
   * Returns the primaryNaics of this supplier.
   * @return _primaryNaics The _primaryNaics of this supplier.
   */
  @XmlElement
  public IndustryCodeKey getPrimaryNaics() {
    return _primaryNaics;
  }

  /**
   * Sets the primaryNaics of this supplier.
   * @param primaryNaics The primary NAICS code of this supplier.
   */
  public void setPrimaryNaics(IndustryCodeKey  primaryNaics) {
	this._primaryNaics = primaryNaics;
  }
  
  
  
  
  /**
   * Returns the _deadStatus of this supplier.
   * @return deadStatus The deadStatus of this supplier.
   */
  @XmlElement
  public String getDeadStatus() {
    return _deadStatus;
  }

  /**
   * Sets the deadStatus of this supplier.
   * @param deadStatus The deadStatus of this supplier.
   */
  public void setDeadStatus(String deadStatus) {
	this._deadStatus = deadStatus;
  }
  
  
  
  
  /**
   * Returns the _deadDate of this supplier.
   * @return deadDate The _deadDate of this supplier.
   */
  @XmlElement
  public Date getDeadDate() {
    return _deadDate;
  }

  /**
   * Sets the _deadDate of this supplier.
   * @param deadDate The _deadDate of this supplier.
   */
  public void setDeadDate(Date deadDate) {
	this._deadDate = deadDate;
  }
  
  
  /**
   * Returns the _approved of this supplier.
   * @return approved The _approved of this supplier.
   */
  @XmlElement
  public Boolean getApproved() {
    return _approved;
  }

  /**
   * Sets the _approved of this supplier.
   * @param approved The _approved of this supplier.
   */
  public void setApproved(Boolean approved) {
	this._approved = approved;
  }
  
  
  /**
   * Returns the primaryContact of this supplier.
   * @return _primaryContact The primaryContact of this supplier.
   */
  @XmlElement
  public ApplicationUserKey getPrimaryContact() {
    return _primaryContact;
  }

  /**
   * Sets the primaryContact of this supplier.
   * @param primaryContact The primary contact of this supplier.
   */
  public void setPrimaryContact(ApplicationUserKey primaryContact) {
	_primaryContact = primaryContact;
  }
  
  
  /**
   * Returns the _annualSales of this supplier.
   * @return annualSales The _annualSales of this supplier.
   */
  @XmlElement
  public Double getAnnualSales() {
    return _annualSales;
  }

  /**
   * Sets the _annualSales of this supplier.
   * @param annualSales The _annualSales of this supplier.
   */
  public void setAnnualSales(Double annualSales) {
	_annualSales = annualSales;
  }
  
  
  /**
   * Returns the _equifaxRating of this supplier.
   * @return equifaxRating The _equifaxRating of this supplier.
   */
  @XmlElement
  public Integer getEquifaxRating() {
    return _equifaxRating;
  }

  /**
   * Sets the _equifaxRating of this supplier.
   * @param equifaxRating The _equifaxRating of this supplier.
   */
  public void setEquifaxRating(Integer equifaxRating) {
	_equifaxRating = equifaxRating;
  }
  
  
  /**
   * Returns the _fiscalYearEnd of this supplier.
   * @return fiscalYearEnd The _fiscalYearEnd of this supplier.
   */
  @XmlElement
  public FiscalYearEnd getFiscalYearEnd() {
    return _fiscalYearEnd;
  }

  /**
   * Sets the _fiscalYearEnd of this supplier.
   * @param fiscalYearEnd The _fiscalYearEnd of this supplier.
   */
  public void setFiscalYearEnd(FiscalYearEnd fiscalYearEnd) {
	_fiscalYearEnd = fiscalYearEnd;
  }
  
  
  /**
   * Returns the _taxExempt of this supplier.
   * @return taxExempt The _taxExempt of this supplier.
   */
  @XmlElement
  public Boolean getTaxExempt() {
    return _taxExempt;
  }

  /**
   * Sets the _taxExempt of this supplier.
   * @param taxExempt The _taxExempt of this supplier.
   */
  public void setTaxExempt(Boolean taxExempt) {
	_taxExempt = taxExempt;
  }
  
  
  /**
   * Returns the _stockExchange of this supplier.
   * @return stockExchange The _stockExchange of this supplier.
   */
  @XmlElement
  public String getStockExchange() {
    return _stockExchange;
  }

  /**
   * Sets the _stockExchange of this supplier.
   * @param stockExchange The _stockExchange of this supplier.
   */
  public void setStockExchange(String stockExchange) {
	_stockExchange = stockExchange;
  }
  
  
  /**
   * Returns the _w9BusinessName of this supplier.
   * @return w9BusinessName The _w9BusinessName of this supplier.
   */
  @XmlElement
  public String getW9BusinessName() {
    return _w9BusinessName;
  }

  /**
   * Sets the _w9BusinessName of this supplier.
   * @param w9BusinessName The _w9BusinessName of this supplier.
   */
  public void setW9BusinessName(String w9BusinessName) {
	_w9BusinessName = w9BusinessName;
  }
  
  
  /**
   * Returns the _stockSymbol of this supplier.
   * @return _stockSymbol The _stockSymbol of this supplier.
   */
  @XmlElement
  public String getStockSymbol() {
    return _stockSymbol;
  }

  /**
   * Sets the _stockSymbol of this supplier.
   * @param stockSymbol The stock symbol of this supplier.
   */
  public void setStockSymbol(String stockSymbol) {
	_stockSymbol = stockSymbol;
  }
  
  
  /**
   * Returns the _w9Name of this supplier.
   * @return _w9Name The _w9Name of this supplier.
   */
  @XmlElement
  public String getW9Name() {
    return _w9Name;
  }

  /**
   * Sets the _w9Name of this supplier.
   * @param w9Name The _w9Name of this supplier.
   */
  public void setW9Name(String w9Name) {
	_w9Name = w9Name;
  }
  
  
  
  
  
  /**
   * Returns the _ownershipCitizenship, creating member if it does not exist.
   * @return _ownershipCitizenship The ownershipCitizenship of this supplier.
   */
  private CountryKey ownershipCitizenship() {
    // This lazy creation runs even from the code getter. So reading the country code on a new
    // supplier leaves a non-null, empty CountryKey behind.
    if (_ownershipCitizenship == null)
    	_ownershipCitizenship = new CountryKey();
    return _ownershipCitizenship;
  }
  
  /**
   * This getter has no XmlElement annotation, so the key object is not written as its own element.
   * It also never creates the key, so it can return null.
   */
  public CountryKey getOwnershipCitizenship() {
 	  return _ownershipCitizenship;
  }
  
  /**
   * Returns the ownershipCitizenship country code of this supplier.
   * @return The ownershipCitizenship country code of this supplier.
   */
  @XmlElement
  public String getOwnershipCitizenshipCountryCode() {
    // This never returns null because of a missing key. It returns whatever code the lazily
    // created CountryKey holds, which is null on a fresh key.
    return ownershipCitizenship().getCountryCode();
  }

  /**
   * Sets the _ownershipCitizenship country code of this supplier.
   * @param ownershipCitizenshipCountryCode The ownership citizenship country code of this supplier.
   */
  public void setOwnershipCitizenshipCountryCode(String ownershipCitizenshipCountryCode) {
	  // Setting the code creates the CountryKey on first use. A null code still leaves a non-null
	  // key object in place.
	  ownershipCitizenship().setCountryCode(ownershipCitizenshipCountryCode);
  }
  
 
  
  
  /**
   * Returns the ownershipDisabled of this supplier.
   * @return _ownershipDisabled The ownershipDisabled of this supplier.
   */
  @XmlElement
  public Boolean getOwnershipDisabled() {
    return _ownershipDisabled;
  }

  /**
   * Sets the _ownershipDisabled of this supplier.
   * @param ownershipDisabled The ownershipDisabled of this supplier.
   */
  public void setOwnershipDisabled(Boolean ownershipDisabled) {
	_ownershipDisabled = ownershipDisabled;
  }
  
  
  /**
   * Returns the _ownershipEthnicity of this supplier.
   * @return _ownershipEthnicity The _ownershipEthnicity of this supplier.
   */
  @XmlElement
  public String getOwnershipEthnicity() {
    return _ownershipEthnicity;
  }

  /**
   * Sets the _ownershipEthnicity of this supplier.
   * @param ownershipEthnicity The ownership ethnicity of this supplier.
   */
  public void setOwnershipEthnicity(String ownershipEthnicity) {
	_ownershipEthnicity = ownershipEthnicity;
  }
  
  
  /**
   * Returns the _ownershipGender of this supplier.
   * @return ownershipGender The ownershipGender of this supplier.
   */
  @XmlElement
  public String getOwnershipGender() {
    return _ownershipGender;
  }

  /**
   * Sets the ownershipGender of this supplier.
   * @param ownershipGender The ownershipGender of this supplier.
   */
  public void setOwnershipGender(String ownershipGender) {
	_ownershipGender = ownershipGender;
  }
  
  
  /**
   * Returns the ownershipVeteran of this supplier.
   * @return ownershipVeteran The ownershipVeteran of this supplier.
   */
  @XmlElement
  public Boolean getOwnershipVeteran() {
    return _ownershipVeteran;
  }

  /**
   * Sets the _ownershipVeteran of this supplier.
   * @param ownershipVeteran The _ownershipVeteran of this supplier.
   */
  public void setOwnershipVeteran(Boolean ownershipVeteran) {
	_ownershipVeteran = ownershipVeteran;
  }

  

  /**
   * Returns the multiple addresses.
   * @return addresses The multiple addresses.
   */
  @XmlElement(name="address")
  @XmlElementWrapper(name="addresses")
  public List<Address> getAddresses() {
   // The live list is returned. Each Address is written as an "address" element inside
   // "addresses", and a null list leaves out the wrapper.
   return _addresses;
  }
  
  /**
   * Sets the multiple addresses.
   * @param addresses The multiple addresses.
   */
  public void setAddresses(List<Address> addresses) {
	_addresses = addresses;
  }
  
  
  /**
   * Returns the multiple phoneNumbers.
   * @return phoneNumbers The multiple phoneNumbers.
   */
  @XmlElement(name="phoneNumber")
  @XmlElementWrapper(name="phoneNumbers")
  public List<PhoneNumber> getPhoneNumbers() {
   // The live list is returned. Entries are "phoneNumber" elements inside a "phoneNumbers"
   // wrapper.
   return _phoneNumbers;
  }
  
  /**
   * Sets the multiple phoneNumbers.
   * @param phoneNumbers The multiple phoneNumbers.
   */
  public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
	_phoneNumbers = phoneNumbers;
  }
  

  /**
   * Returns the _status of this supplier.
   * @return _status The _status of this supplier.
   */
  @XmlElement
  public String getStatus() {
    return _status;
  }

  /**
   * Sets the _status of this supplier.
   * @param status The status of this supplier.
   */
  public void setStatus(String status) {
	_status = status;
  }

}
