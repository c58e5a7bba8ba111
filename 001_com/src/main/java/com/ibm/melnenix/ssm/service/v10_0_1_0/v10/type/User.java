package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.ApplicationUserCriteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.CurrencyKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.IUserKeys;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.LanguageKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.GroupKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * This type represents an external or internal user and is used to read user
 * information from the application database.
 */
@XmlSeeAlso(value = {
                     ExternalUser.class,
                     InternalUser.class
})
public abstract class User extends ApplicationUser implements IUserKeys {
  // All the preference fields are nullable. The language and currency are kept as key objects but
  // exposed to XML as plain strings.
  private String             _username;
  private String             _dateFormat;
  private String             _numberFormat;
  private LanguageKey        _language;
  private String             _defaultModule;
  private String             _timeZone;
  private CurrencyKey        _currencyPreference;
  private String             _landingApplication;
  private Boolean            _sendEmailForInboxItem;
  private List<GroupKey>     _roles;
  private List<GroupKey>     _groups;

  /**
   * Creates an instance of this type.
   */
  public User() {
    // do nothing
  }

  /**
   * Returns the user name or null
   * 
   * @return _username or null
   */
  @Override
  @XmlElement(required = true)
  public String getUsername() {
    return _username;
  }

  /**
   * Sets the user name
   * 
   * @param username The user name
   */
  @Override
  public void setUsername(String username) {
    this._username = username;
  }
  
  
  /**
   * Returns landing application
   * @return _landingApplication
   */
  @XmlElement
  public String getLandingApplication() {
    return _landingApplication;
  }

  /**
   * Sets landing application.
   * @param landingApplication The landing application
   */
  public void setLandingApplication(String landingApplication) {
	_landingApplication = landingApplication;
  }
  
  
  
  /**
   * Returns date format
   * @return _dateFormat
   */
  @XmlElement
  public String getDateFormat() {
    return _dateFormat;
  }

  /**
   * Sets date format.
   * @param dateFormat The date format
   */
  public void setDateFormat(String dateFormat) {
	_dateFormat = dateFormat;
  }
  

  
  
  /**
   * Returns number format
   * @return _numberFormat
   */
  @XmlElement
  public String getNumberFormat() {
    return _numberFormat;
  }

  /**
   * Sets number format.
   * @param numberFormat The number format
   */
  public void setNumberFormat(String numberFormat) {
	_numberFormat = numberFormat;
  }
  
  

  /**
   * Returns language name
   * @return _language.getName()
   */
  @XmlElement
  public String getLanguageName() {
    // A null language gives a null name instead of creating the key, so reading has no side
    // effect.
    return _language == null ? null : _language.getName();
  }

  /**
   * Sets language name.
   * @param languageName The language name
   */
  public void setLanguageName(String languageName) {
	// The LanguageKey is created on first set, so a null name still leaves a non-null key behind.
	if (_language == null)
		_language = new LanguageKey();
	_language.setName(languageName);
  }
  
  
  /**
   * Returns currency preference code
   * @return _currencyPreference.getCurrencyCode()
   */
  @XmlElement
  public String getCurrencyPreferenceCode() {
    // This returns null when no currency key exists, and reading does not create one.
    return _currencyPreference == null ? null : _currencyPreference.getCurrencyCode();
  }

  /**
   * Sets currency preference code.
   * @param currencyCode The currency preference code
   */
  public void setCurrencyPreferenceCode(String currencyCode) {
	// The CurrencyKey is created when first needed before the code is stored, even when the code
	// is null.
	if (_currencyPreference == null)
		_currencyPreference = new CurrencyKey();
	_currencyPreference.setCurrencyCode(currencyCode);
  }
  
  
  // This has no XmlElement annotation, so the language reaches XML only through getLanguageName.
  public LanguageKey getLanguage() {
    return _language;
  }

  /**
   * Sets the language of the user.
   * @param language The language of the user.
   */
  public void setLanguage(LanguageKey language) {
	_language = language;
  }
  
  
  
  /**
   * Returns time zone
   * @return _timeZone
   */
  @XmlElement
  public String getTimeZone() {
    return _timeZone;
  }

  /**
   * Sets time zone.
   * @param timeZone The time zone
   */
  public void setTimeZone(String timeZone) {
	_timeZone = timeZone;
  }
  
  

  // This is not annotated. The currency appears in XML only as the code from
  // getCurrencyPreferenceCode.
  public CurrencyKey getCurrencyPreference() {
    return _currencyPreference;
  }

  /**
   * Sets the currency preference of the user.
   * @param currencyPreference The currency preference of the user.
   */
  public void setCurrencyPreference(CurrencyKey currencyPreference) {
	_currencyPreference = currencyPreference;
  }
  
  
  
  /**
   * Returns send email for inbox item flag
   * @return _sendEmailForInboxItem
   */
  @XmlElement
  public Boolean getSendEmailForInboxItem() {
    return _sendEmailForInboxItem;
  }

  /**
   * Sets send email for inbox item flag
   * @param sendEmailForInboxItem The send email for inbox item flag
   */
  public void setSendEmailForInboxItem(Boolean sendEmailForInboxItem) {
	_sendEmailForInboxItem = sendEmailForInboxItem;
  }
  

  /**
   * Returns the user roles.
   * @return _roles The user roles.
   */
  @XmlElement(name="role")
  @XmlElementWrapper(name="roles")
  public List<GroupKey> getRoles() {
   return _roles;
  }

  /**
   * Sets the user roles.
   * @param roles The user roles.
   */
  public void setRoles(List<GroupKey> roles) {
	_roles = roles;
  }
  
  
  /**
   * Returns the user groups.
   * @return _groups The user groups.
   */
  @XmlElement(name="group")
  @XmlElementWrapper(name="groups")
  public List<GroupKey> getGroups() {
   return _groups;
  }

  /**
   * Sets the user groups.
   * @param groups The user groups.
   */
  public void setGroups(List<GroupKey> groups) {
	_groups = groups;
  }
  
  
  
  
  /**
   * Returns _defaultModule
   * @return _defaultModule
   */
  public String getDefaultModule() {
    // This has no XmlElement annotation, so the default module is not part of the XML element
    // list.
    return _defaultModule;
  }

  /**
   * Sets defaultModule.
   * @param defaultModule defaultModule
   */
  public void setDefaultModule(String defaultModule) {
	_defaultModule = defaultModule;
  }
  

  /**
   * {@inheritDoc}
   */
  @Override
  public void validate() throws RMException {
    // A user needs either an internal id or a username. If both are empty, validation fails before
    // any lookup.
    if (StringUtil.isEmptyString(getInternalId()) &&
        StringUtil.isEmptyString(_username))
      throw new RMException (MessageWS.VALIDATION_NULL_USER);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings("unchecked")
  public <T extends Persistent> T resolve() throws RMException {
    // Validation runs first, so a lookup by criteria never starts with neither identifier.
    validate();

    // Any non-empty internal id is looked up directly. The username and remote id are then ignored.
    if (!StringUtil.isEmptyString(getInternalId()))
      return super.resolve();

    // With no internal id, the user is resolved by criteria built from this object's own
    // attributes.
    return super.resolve(new ApplicationUserCriteria(this));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getKeyIdentifier() {
    // A non-empty internal id alone makes up the identifier. Otherwise the remote id is built
    // first and then the username is appended to it.
    if (!StringUtil.isEmptyString(getInternalId()))
      return buildIdentifier(buildAttributeIdentifier(com.jalvolio.model.mdm.ApplicationUser.ID, getInternalId(), new StringBuilder()));

    return buildIdentifier(
        buildAttributeIdentifier(com.jalvolio.model.mdm.ApplicationUser.USERNAME, _username, buildAttributeIdentifier(Contact.REMOTE_ID, getRemoteId(), new StringBuilder()))
    );
  }
}
