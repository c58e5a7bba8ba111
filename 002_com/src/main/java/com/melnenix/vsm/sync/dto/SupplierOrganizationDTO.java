/*
 * Gathers a supplier organization's identity, source, financial, tax, ownership and status data
 * into one serializable bean extending BaseDTO, together with a nested primary contact, external
 * identifiers, addresses and phone numbers. Accessors only store and return values; nothing is
 * validated or copied, so lists, maps and dates passed to setters or returned by getters are
 * shared with the caller. The address and phone lists start empty, but their setters accept null,
 * which is why each add method remakes its list before adding.
 */
package com.melnenix.vsm.sync.dto;

/**
 * A supplier organization, with its addresses, phone numbers and primary contact.
 */
public class SupplierOrganizationDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Numeric id; vsmId below is a separate String id, and neither is derived from or checked
	 * against the other here.
	 */
	private Long id;
	private String vsmId;
	/**
	 * The parent is referenced both by this numeric id and by parentVsmId; the class keeps no link
	 * between the two, so each must be set on its own.
	 */
	private Long parentId;
	private String parentVsmId;
	/**
	 * Another vsmId String, held apart from vsmId and parentVsmId and stored exactly as given.
	 */
	private String mergedVsmId;
	/**
	 * A supplier id kept alongside id; no check is made that the two differ or that either is set.
	 */
	private Long duplicateSupplierId;
	private String dataSource;
	private String dataSourceAppId;
	/**
	 * Separate from parentId and parentVsmId; none of the three is filled from another.
	 */
	private String dataSourceAppParentId;
	/**
	 * Boxed Boolean: null means not given, which differs from false, so code that unboxes it must
	 * check for null first or get a NullPointerException.
	 */
	private Boolean primarySource;
	private String linkingStatus;
	/**
	 * Free text; no allowed values are defined or checked in this class.
	 */
	private String action;
	private String companyName;
	private String masterCompanyName;
	private String legalName;
	private String businessType;
	private String businessDescription;
	private String narrativeDescription;
	/**
	 * Also a boxed Boolean, with the same null rule as primarySource; this holds for taxExmpt and
	 * the ownership flags too.
	 */
	private Boolean approved;
	/**
	 * A Double paired with currencyCode; neither the code nor the sign is checked, and binary
	 * floating point may not hold decimal amounts exactly, e.g. 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	private Double annualSales;
	private String currencyCode;
	/**
	 * Boxed Integer with no range check, so zero or negative counts are kept as given.
	 */
	private Integer numberOfEmployees;
	/**
	 * java.util.Date is mutable and stored by reference, so changing the passed Date later changes
	 * this field as well; the same holds for deadDate.
	 */
	private java.util.Date dateEstablished;
	/**
	 * An Integer kept as given; this class sets no range for it and does not check it against
	 * dateEstablished.
	 */
	private Integer fiscalYearEnd;
	private String dunsNumber;
	private String bvdNumber;
	private String equifaxNumber;
	/**
	 * Boxed Integer with no range check; null means not given.
	 */
	private Integer equifaxRating;
	private String federalTaxId;
	private String vatNumber;
	/**
	 * Spelled taxExmpt, and the accessors follow that spelling, so the bean property name is
	 * taxExmpt as well.
	 */
	private Boolean taxExmpt;
	private String w9Name;
	private String w9BusinessName;
	private String naicsCode;
	private String sicCode;
	private String stockExchange;
	private String stockSymbol;
	private String email;
	private String website;
	private String ownershipCitizenship;
	private Boolean ownershipDisabled;
	private String ownershipEthnicity;
	private String ownershipGender;
	private Boolean ownershipVeteran;
	private String deadStatus;
	private java.util.Date deadDate;
	/**
	 * A whole UserDTO held by reference, so its own address, phone and product lists are shared
	 * with whoever set it.
	 */
	private UserDTO primaryContact;
	/**
	 * Left null until set, unlike the two lists below, so callers must check it before reading or
	 * putting entries.
	 */
	private java.util.Map<String,String> externalIdentifiers;
	/**
	 * Starts as an empty ArrayList so a new object can take addAddress or getAddresses().add
	 * without a set first.
	 */
	private java.util.List<Address> addresses = new java.util.ArrayList<Address>();
	private java.util.List<Phone> phoneNumbers = new java.util.ArrayList<Phone>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getVsmId() {
		return vsmId;
	}

	public void setVsmId(String vsmId) {
		this.vsmId = vsmId;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getParentVsmId() {
		return parentVsmId;
	}

	public void setParentVsmId(String parentVsmId) {
		this.parentVsmId = parentVsmId;
	}

	public String getMergedVsmId() {
		return mergedVsmId;
	}

	public void setMergedVsmId(String mergedVsmId) {
		this.mergedVsmId = mergedVsmId;
	}

	public Long getDuplicateSupplierId() {
		return duplicateSupplierId;
	}

	public void setDuplicateSupplierId(Long duplicateSupplierId) {
		this.duplicateSupplierId = duplicateSupplierId;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getDataSourceAppId() {
		return dataSourceAppId;
	}

	public void setDataSourceAppId(String dataSourceAppId) {
		this.dataSourceAppId = dataSourceAppId;
	}

	public String getDataSourceAppParentId() {
		return dataSourceAppParentId;
	}

	public void setDataSourceAppParentId(String dataSourceAppParentId) {
		this.dataSourceAppParentId = dataSourceAppParentId;
	}

	public Boolean getPrimarySource() {
		return primarySource;
	}

	public void setPrimarySource(Boolean primarySource) {
		this.primarySource = primarySource;
	}

	public String getLinkingStatus() {
		return linkingStatus;
	}

	public void setLinkingStatus(String linkingStatus) {
		this.linkingStatus = linkingStatus;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getMasterCompanyName() {
		return masterCompanyName;
	}

	public void setMasterCompanyName(String masterCompanyName) {
		this.masterCompanyName = masterCompanyName;
	}

	public String getLegalName() {
		return legalName;
	}

	public void setLegalName(String legalName) {
		this.legalName = legalName;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getBusinessDescription() {
		return businessDescription;
	}

	public void setBusinessDescription(String businessDescription) {
		this.businessDescription = businessDescription;
	}

	public String getNarrativeDescription() {
		return narrativeDescription;
	}

	public void setNarrativeDescription(String narrativeDescription) {
		this.narrativeDescription = narrativeDescription;
	}

	public Boolean getApproved() {
		return approved;
	}

	public void setApproved(Boolean approved) {
		this.approved = approved;
	}

	public Double getAnnualSales() {
		return annualSales;
	}

	public void setAnnualSales(Double annualSales) {
		this.annualSales = annualSales;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public Integer getNumberOfEmployees() {
		return numberOfEmployees;
	}

	public void setNumberOfEmployees(Integer numberOfEmployees) {
		this.numberOfEmployees = numberOfEmployees;
	}

	public java.util.Date getDateEstablished() {
		return dateEstablished;
	}

	public void setDateEstablished(java.util.Date dateEstablished) {
		this.dateEstablished = dateEstablished;
	}

	public Integer getFiscalYearEnd() {
		return fiscalYearEnd;
	}

	public void setFiscalYearEnd(Integer fiscalYearEnd) {
		this.fiscalYearEnd = fiscalYearEnd;
	}

	public String getDunsNumber() {
		return dunsNumber;
	}

	public void setDunsNumber(String dunsNumber) {
		this.dunsNumber = dunsNumber;
	}

	public String getBvdNumber() {
		return bvdNumber;
	}

	public void setBvdNumber(String bvdNumber) {
		this.bvdNumber = bvdNumber;
	}

	public String getEquifaxNumber() {
		return equifaxNumber;
	}

	public void setEquifaxNumber(String equifaxNumber) {
		this.equifaxNumber = equifaxNumber;
	}

	public Integer getEquifaxRating() {
		return equifaxRating;
	}

	public void setEquifaxRating(Integer equifaxRating) {
		this.equifaxRating = equifaxRating;
	}

	public String getFederalTaxId() {
		return federalTaxId;
	}

	public void setFederalTaxId(String federalTaxId) {
		this.federalTaxId = federalTaxId;
	}

	public String getVatNumber() {
		return vatNumber;
	}

	public void setVatNumber(String vatNumber) {
		this.vatNumber = vatNumber;
	}

	public Boolean getTaxExmpt() {
		return taxExmpt;
	}

	public void setTaxExmpt(Boolean taxExmpt) {
		this.taxExmpt = taxExmpt;
	}

	public String getW9Name() {
		return w9Name;
	}

	public void setW9Name(String w9Name) {
		this.w9Name = w9Name;
	}

	public String getW9BusinessName() {
		return w9BusinessName;
	}

	public void setW9BusinessName(String w9BusinessName) {
		this.w9BusinessName = w9BusinessName;
	}

	public String getNaicsCode() {
		return naicsCode;
	}

	public void setNaicsCode(String naicsCode) {
		this.naicsCode = naicsCode;
	}

	public String getSicCode() {
		return sicCode;
	}

	public void setSicCode(String sicCode) {
		this.sicCode = sicCode;
	}

	public String getStockExchange() {
		return stockExchange;
	}

	public void setStockExchange(String stockExchange) {
		this.stockExchange = stockExchange;
	}

	public String getStockSymbol() {
		return stockSymbol;
	}

	public void setStockSymbol(String stockSymbol) {
		this.stockSymbol = stockSymbol;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getOwnershipCitizenship() {
		return ownershipCitizenship;
	}

	public void setOwnershipCitizenship(String ownershipCitizenship) {
		this.ownershipCitizenship = ownershipCitizenship;
	}

	public Boolean getOwnershipDisabled() {
		return ownershipDisabled;
	}

	public void setOwnershipDisabled(Boolean ownershipDisabled) {
		this.ownershipDisabled = ownershipDisabled;
	}

	public String getOwnershipEthnicity() {
		return ownershipEthnicity;
	}

	public void setOwnershipEthnicity(String ownershipEthnicity) {
		this.ownershipEthnicity = ownershipEthnicity;
	}

	public String getOwnershipGender() {
		return ownershipGender;
	}

	public void setOwnershipGender(String ownershipGender) {
		this.ownershipGender = ownershipGender;
	}

	public Boolean getOwnershipVeteran() {
		return ownershipVeteran;
	}

	public void setOwnershipVeteran(Boolean ownershipVeteran) {
		this.ownershipVeteran = ownershipVeteran;
	}

	public String getDeadStatus() {
		return deadStatus;
	}

	public void setDeadStatus(String deadStatus) {
		this.deadStatus = deadStatus;
	}

	public java.util.Date getDeadDate() {
		return deadDate;
	}

	public void setDeadDate(java.util.Date deadDate) {
		this.deadDate = deadDate;
	}

	public UserDTO getPrimaryContact() {
		return primaryContact;
	}

	public void setPrimaryContact(UserDTO primaryContact) {
		this.primaryContact = primaryContact;
	}

	public java.util.Map<String,String> getExternalIdentifiers() {
		return externalIdentifiers;
	}

	public void setExternalIdentifiers(java.util.Map<String,String> externalIdentifiers) {
		this.externalIdentifiers = externalIdentifiers;
	}

	public java.util.List<Address> getAddresses() {
		return addresses;
	}

	/**
	 * Stores the given list itself, null included; a fixed-size or unmodifiable list stored here
	 * makes addAddress throw UnsupportedOperationException.
	 */
	public void setAddresses(java.util.List<Address> addresses) {
		this.addresses = addresses;
	}

	public java.util.List<Phone> getPhoneNumbers() {
		return phoneNumbers;
	}

	/**
	 * Same rule as setAddresses: null is kept and later replaced by addPhoneNumber, and an
	 * unmodifiable list makes that method throw.
	 */
	public void setPhoneNumbers(java.util.List<Phone> phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}

	/** Adds one to the addresses; a null list is made first. */
	public void addAddress(Address address) {
		// Needed because setAddresses may have stored null; e.g. setAddresses(null) followed by
		// addAddress(a) leaves a one-element list holding a.
		if (addresses == null) {
			addresses = new java.util.ArrayList<Address>();
		}
		// A null address is appended like any other, and duplicates are not filtered; entries keep
		// the order of the calls.
		addresses.add(address);
	}

	/** Adds one to the phoneNumbers; a null list is made first. */
	public void addPhoneNumber(Phone phoneNumber) {
		// Guards against a null stored by setPhoneNumbers, in the same way addAddress does.
		if (phoneNumbers == null) {
			phoneNumbers = new java.util.ArrayList<Phone>();
		}
		// Neither null nor duplicate phones are rejected, and the primary flag of the phones is
		// not checked across the list.
		phoneNumbers.add(phoneNumber);
	}

}
