/*
 * Abstract JAXB-bound user holding login name, display preferences, and lists of role and group
 * keys, with ExternalUser and InternalUser registered as subclasses. Language and currency are
 * held as key objects but appear in XML as plain name and code strings, through wrapper accessors
 * that create the key on demand. validate and getKeyIdentifier both take internal id, username,
 * uuid and custom attribute keys as the ways to identify a user. getBusinessObjectCriteria builds
 * lookup criteria from this instance.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.ApplicationUserCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.CurrencyKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.IUserKeys;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.LanguageKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.RoleKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.util.StringUtil;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso(value = {ExternalUser.class, InternalUser.class})
abstract public class User extends ApplicationUser implements IUserKeys {
	
	// ------------------------------ FIELDS ------------------------------
	private String _username;
	private String _dateFormat;
	private String _numberFormat;	
	private LanguageKey _language;
	private String _defaultModule;
	private String _timeZone;
	private CurrencyKey _currencyPreference;
	private String _landingApplication;
	private Boolean _sendEmailForInboxItem;
	private List<RoleKey> _roles;
	private List<GroupKey> _groups;
	
	// --------------------- GETTER / SETTER METHODS ---------------------
	
	@Override
	@XmlElement
	public String getUsername() {
		return _username;
	}

	@Override
	public void setUsername(String username) {
		_username = username;
	}
	
	@XmlElement
	public String getLandingApplication() {
		return _landingApplication;
	}

	public void setLandingApplication(String landingApplication) {
		_landingApplication = landingApplication;
	}
	
	@XmlElement
	public String getDateFormat() {
		return _dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		_dateFormat = dateFormat;
	}
	
	@XmlElement
	public String getNumberFormat() {
		return _numberFormat;
	}

	public void setNumberFormat(String numberFormat) {
		_numberFormat = numberFormat;
	}
	
	// Reduces the language key to its name for XML; returns null when no language is set rather
	// than creating one.
	@XmlElement
	public String getLanguageName() {
		return null == _language ? null : _language.getName();
	}

	// Creates an empty LanguageKey on first use, so reading a languageName element alone yields a
	// key; if a key already exists, only its name is overwritten, so a key passed in through
	// setLanguage is changed in place.
	public void setLanguageName(String languageName) {
		if(null == _language) {
			_language = new LanguageKey();
		}
		_language.setName(languageName);
	}
	
	// Same reduction as languageName: the currency key's code, or null when no key exists.
	@XmlElement
	public String getCurrencyPreferenceCode() {
		return null == _currencyPreference ? null : _currencyPreference.getCurrencyCode();
	}

	// Creates the CurrencyKey on first use, like setLanguageName; a null code still creates a key
	// holding null.
	public void setCurrencyPreferenceCode(String currencyCode) {
		if(null == _currencyPreference) {
			_currencyPreference = new CurrencyKey();
		}
		_currencyPreference.setCurrencyCode(currencyCode);
	}
	
	
	// Carries no XmlElement annotation, unlike getLanguageName, which maps the same key's name.
	public LanguageKey getLanguage() {
		return _language;
	}

	public void setLanguage(LanguageKey language) {
		_language = language;
	}

	@XmlElement
	public String getTimeZone() {
		return _timeZone;
	}

	public void setTimeZone(String timeZone) {
		_timeZone = timeZone;
	}

	public CurrencyKey getCurrencyPreference() {
		return _currencyPreference;
	}

	public void setCurrencyPreference(CurrencyKey currencyPreference) {
		_currencyPreference = currencyPreference;
	}

	@XmlElement
	public Boolean getSendEmailForInboxItem() {
		return _sendEmailForInboxItem;
	}

	public void setSendEmailForInboxItem(Boolean sendEmailForInboxItem) {
		_sendEmailForInboxItem = sendEmailForInboxItem;
	}

	@XmlElement(name="role")
	@XmlElementWrapper(name = "roles")
	public List<RoleKey> getRoles() {
		return _roles;
	}

	public void setRoles(List<RoleKey> roles) {
		_roles = roles;
	}

	@XmlElement(name="group")
	@XmlElementWrapper(name = "groups")
	public List<GroupKey> getGroups() {
		return _groups;
	}

	public void setGroups(List<GroupKey> groups) {
		_groups = groups;
	}
	
	@XmlElement
	public String getDefaultModule() {
		return _defaultModule;
	}

	public void setDefaultModule(String defaultModule) {
		_defaultModule = defaultModule;
	}
	
	
	// Rejects the user only when internal id, username and uuid are all empty and no custom
	// attribute key is present; unlike the contact check, a remote id alone does not satisfy it.
	@Override
	public void validate() throws RMException {
		if(StringUtil.isEmptyString(this.getInternalId()) 
				&& StringUtil.isEmptyString(_username) 
				&& StringUtil.isEmptyString(this.getUuid()) 
				&& !this.hasCustomAttributeKey()) {
			throw new RMException(MessageWS.VALIDATION_NULL_USER);
		}
	}
	
	// --------------------------- BUSINESS METHODS ---------------------------	

	@Override
	public ApplicationUserCriteria getBusinessObjectCriteria() throws RMException {
		// Hands this user itself to ApplicationUserCriteria as the source of the lookup.
		return new ApplicationUserCriteria(this);
	}

	@Override
	public String getKeyIdentifier() {
		// A non-empty internal id wins outright: the identifier is then built from the ID
		// attribute alone, and the other keys are ignored.
		if(!StringUtil.isEmptyString(this.getInternalId())) {
			return buildIdentifier(
				buildAttributeIdentifier(com.jalvolio.model.mdm.ApplicationUser.ID, this.getInternalId(), new StringBuilder())
			);
		}
		// Otherwise the calls nest, so the custom attribute identifier is built first, and uuid,
		// remote id and username are each passed to an enclosing buildAttributeIdentifier call in
		// turn before buildIdentifier finishes the result.
		return buildIdentifier(
			buildAttributeIdentifier(com.jalvolio.model.mdm.ApplicationUser.USERNAME, _username,
					buildAttributeIdentifier(Contact.REMOTE_ID, this.getRemoteId(), 
							buildAttributeIdentifier(com.jalvolio.model.mdm.ApplicationUser.UU_ID, this.getUuid(), 
									getCustomAttributeKeyIdentifier()))));
	}
}
