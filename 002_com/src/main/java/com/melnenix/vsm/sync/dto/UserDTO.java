/*
 * Holds one user or contact as a serializable bean extending BaseDTO: name and mail data,
 * external-source data, display preferences and flags, plus lists of addresses, phones and
 * per-application Product settings. Accessors store and return values without checks or copies, so
 * lists given or returned are shared with callers. The three list fields start empty, yet their
 * setters accept null, so each add method remakes its list first; linkedCategories instead starts
 * null.
 */
package com.melnenix.vsm.sync.dto;

/**
 * A user or contact, with the settings of the suite applications it may use.
 */
public class UserDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;


	/** The kinds of user the type of a user DTO names. */
	public enum UserType {
		/**
		 * Since type below is a String, callers map it with UserType.valueOf or name(); valueOf
		 * throws IllegalArgumentException for any other text, e.g. "user" in lower case.
		 */
		User, Contact
	}

	private String userName;
	private String identifier;
	/**
	 * A free String, not the UserType enum, so any text is kept without checking.
	 */
	private String type;
	private String salutation;
	private String firstName;
	private String middleName;
	private String lastName;
	private String displayName;
	private String title;
	private String businessTitle;
	private String emailAddress;
	private String alternateEmail;
	/**
	 * Boxed Boolean: null differs from false, so unboxing it unchecked throws
	 * NullPointerException; the same holds for enableNotification and termsOfUseAccepted.
	 */
	private Boolean external;
	private String externalSourceId;
	private String externalSourceName;
	private String kindOfAuth;
	private String managerUUID;
	/**
	 * locale and timezone are plain Strings that nothing here parses, so an unknown tag or zone id
	 * is kept as given.
	 */
	private String locale;
	private String timezone;
	/**
	 * These currency and format fields share names with fields of Product; this class keeps its
	 * own values and never reads or copies the products' ones.
	 */
	private String currencyCode;
	private String dateFormat;
	private String numberFormat;
	private Boolean enableNotification;
	private Boolean termsOfUseAccepted;
	/**
	 * Primitive boolean, so it starts as false and cannot be null, unlike the boxed flags above;
	 * isSystem is the bean getter form for it.
	 */
	private boolean system;
	/**
	 * Also primitive, so a new object reads as inactive (false) until setUserActive(true) is
	 * called.
	 */
	private boolean userActive;
	private String notes;
	/**
	 * Starts null, unlike the three lists below, and has no add method, so callers must set a list
	 * before adding to it.
	 */
	private java.util.List<String> linkedCategories;
	/**
	 * Starts as an empty ArrayList so a new object can take additions without a set first.
	 */
	private java.util.List<Address> addresses = new java.util.ArrayList<Address>();
	private java.util.List<Phone> phones = new java.util.ArrayList<Phone>();
	/**
	 * Holds Product entries; nothing stops two entries for the same suiteApp or a null entry.
	 */
	private java.util.List<Product> products = new java.util.ArrayList<Product>();

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSalutation() {
		return salutation;
	}

	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBusinessTitle() {
		return businessTitle;
	}

	public void setBusinessTitle(String businessTitle) {
		this.businessTitle = businessTitle;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getAlternateEmail() {
		return alternateEmail;
	}

	public void setAlternateEmail(String alternateEmail) {
		this.alternateEmail = alternateEmail;
	}

	public Boolean getExternal() {
		return external;
	}

	public void setExternal(Boolean external) {
		this.external = external;
	}

	public String getExternalSourceId() {
		return externalSourceId;
	}

	public void setExternalSourceId(String externalSourceId) {
		this.externalSourceId = externalSourceId;
	}

	public String getExternalSourceName() {
		return externalSourceName;
	}

	public void setExternalSourceName(String externalSourceName) {
		this.externalSourceName = externalSourceName;
	}

	public String getKindOfAuth() {
		return kindOfAuth;
	}

	public void setKindOfAuth(String kindOfAuth) {
		this.kindOfAuth = kindOfAuth;
	}

	public String getManagerUUID() {
		return managerUUID;
	}

	public void setManagerUUID(String managerUUID) {
		this.managerUUID = managerUUID;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getNumberFormat() {
		return numberFormat;
	}

	public void setNumberFormat(String numberFormat) {
		this.numberFormat = numberFormat;
	}

	public Boolean getEnableNotification() {
		return enableNotification;
	}

	public void setEnableNotification(Boolean enableNotification) {
		this.enableNotification = enableNotification;
	}

	public Boolean getTermsOfUseAccepted() {
		return termsOfUseAccepted;
	}

	public void setTermsOfUseAccepted(Boolean termsOfUseAccepted) {
		this.termsOfUseAccepted = termsOfUseAccepted;
	}

	public boolean isSystem() {
		return system;
	}

	public void setSystem(boolean system) {
		this.system = system;
	}

	public boolean isUserActive() {
		return userActive;
	}

	public void setUserActive(boolean userActive) {
		this.userActive = userActive;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public java.util.List<String> getLinkedCategories() {
		return linkedCategories;
	}

	public void setLinkedCategories(java.util.List<String> linkedCategories) {
		this.linkedCategories = linkedCategories;
	}

	public java.util.List<Address> getAddresses() {
		return addresses;
	}

	/**
	 * Keeps the given list itself: a later change to it shows here, and storing an unmodifiable
	 * list makes addAddress throw UnsupportedOperationException.
	 */
	public void setAddresses(java.util.List<Address> addresses) {
		this.addresses = addresses;
	}

	public java.util.List<Phone> getPhones() {
		return phones;
	}

	/**
	 * The same rule as setAddresses holds: null is kept and later replaced by addPhone.
	 */
	public void setPhones(java.util.List<Phone> phones) {
		this.phones = phones;
	}

	public java.util.List<Product> getProducts() {
		return products;
	}

	public void setProducts(java.util.List<Product> products) {
		this.products = products;
	}

	/** Adds one to the addresses; a null list is made first. */
	public void addAddress(Address address) {
		// Covers a null stored by setAddresses, as the other add methods do for their lists.
		if (addresses == null) {
			addresses = new java.util.ArrayList<Address>();
		}
		addresses.add(address);
	}

	/** Adds one to the phones; a null list is made first. */
	public void addPhone(Phone phone) {
		if (phones == null) {
			phones = new java.util.ArrayList<Phone>();
		}
		phones.add(phone);
	}

	/** Adds one to the products; a null list is made first. */
	public void addProduct(Product product) {
		// Rebuilds the list after setProducts(null); e.g. setProducts(null) then addProduct(p)
		// leaves a list holding only p.
		if (products == null) {
			products = new java.util.ArrayList<Product>();
		}
		// Neither null nor duplicate products are rejected; entries keep the order of the calls.
		products.add(product);
	}

}
