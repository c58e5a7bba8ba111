package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.ApplicationUserCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.CurrencyKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.IUserKeys;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.LanguageKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.RoleKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.util.StringUtil;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * JAXB only learns of the concrete user types through this list, so a new subclass must be added
 * here to be bound.
 */
@XmlSeeAlso(value = {ExternalUser.class, InternalUser.class})
public abstract class User extends ApplicationUser implements IUserKeys {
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
	
	/**
	 * Get the username of the user.  
	 * @return The username of the user.
	 */
	@Override
	@XmlElement
	public String getUsername() {
		return _username;
	}
	
	/**
	 * Set the username of the user.
	 * @param username The username of the user.
	 */
	@Override
	public void setUsername(final String username) {
		_username = username;
	}

	
	/**
	 *** Get the landing application identifier of this user.
	 *** 
	 *** @return The landing application identifier.
	 **/

	@XmlElement
	public String getLandingApplication() {
		return _landingApplication;
	}


	/**
	 *** Set the landing application of this user.
	 *** 
	 *** @param landingApplication The landing application identifier.
	 **/
	public void setLandingApplication(final String landingApplication) {
		_landingApplication = landingApplication;
	}


	/**
	 *** Get the date format for this user.
	 *** 
	 *** @return The date format for this user.
	 **/
	@XmlElement
	public String getDateFormat() {
		return _dateFormat;
	}

	/**
	 *** Set the date format for this user.
	 *** 
	 *** @param dateFormat The date format for this user.
	 **/
	public void setDateFormat(final String dateFormat) {
		_dateFormat = dateFormat;
	}

	/**
	 * Returns the number format.
	 * 
	 * @return The number format.
	 **/
	@XmlElement
	public String getNumberFormat() {
		return _numberFormat;
	}
	
	/**
	 * Sets the number format.
	 * @param numberFormat The number format.
	 **/
	public void setNumberFormat(final String numberFormat) {
		_numberFormat = numberFormat;
	}

	/**
	 *** @return The name of the user's language preference, or null if none is set.
	 **/
	@XmlElement
	public String getLanguageName() {
		// A null key yields null rather than failing, so an unset language is simply absent from
		// the output.
		return _language == null ? null : _language.getName();
	}
	
	/**
	 *** Set the language preference by name.
	 *** @param languageName The language name.
	 **/
	public void setLanguageName(final String languageName) {
		// Creates the key on first use so a name can be set before any key exists; an existing key
		// is renamed in place, so anything else holding that key sees the change.
		if(_language == null) {
			_language = new LanguageKey();
		}
		
		_language.setName(languageName);
	}


	@XmlElement
	public String getCurrencyPreferenceCode() {
		// A null key yields null, so an unset currency preference is simply absent from the
		// output.
		return _currencyPreference == null ? null : _currencyPreference.getCurrencyCode();
	}
	
	public void setCurrencyPreferenceCode(final String currencyCode) {
		// Creates the key on first use; an existing key is updated in place, so anything else
		// holding it sees the new code.
		if(_currencyPreference == null) {
			_currencyPreference = new CurrencyKey();
		}

		_currencyPreference.setCurrencyCode(currencyCode);
	}
	
	/**
	 *** @return the _language
	 **/
	public LanguageKey getLanguage() {
		return _language;
	}

	/**
	 *** Set the displayed language preference for the user such as chinese, english etc.
	 *** 
	 *** @param language The language preference.
	 **/
	public void setLanguage(final LanguageKey language) {
		_language = language;
	}
	
	/**
	 * @return the timeZone
	 */
	@XmlElement
	public String getTimeZone() {
		return _timeZone;
	}

	/**
	 * @param timeZone the timeZone to set
	 */
	public void setTimeZone(final String timeZone) {
		_timeZone = timeZone;
	}
	
	/**
	 * @return the currencyPreference
	 */
	public CurrencyKey getCurrencyPreference() {
		return _currencyPreference;
	}

	/**
	 * @param currencyPreference the currencyPreference to set
	 */
	public void setCurrencyPreference(CurrencyKey currencyPreference) {
		_currencyPreference = currencyPreference;
	}
	
	/**
	 * @return a flag to send email for inbox items, true if an email should be sent, false otherwise.
	 */
	@XmlElement
	public Boolean getSendEmailForInboxItem() {
		return _sendEmailForInboxItem;
	}

	/**
	 * @param sendEmailForInboxItem flag to send email for inbox items, true if an email should be sent, false otherwise.
	 */
	public void setSendEmailForInboxItem(Boolean sendEmailForInboxItem) {
		_sendEmailForInboxItem = sendEmailForInboxItem;
	}
	
	/**
	 *** Obtain the keys that identify the roles the caller belongs to.
	 ***
	 *** @return The keys to the Roles.
	 **/
	
	@XmlElement(name = "role")
	@XmlElementWrapper(name = "roles")
	public List<RoleKey> getRoles() {
		return _roles;
	}


	/**
	 *** Set the keys to the Roles that the caller belongs to.
	 ***
	 *** @param roles The Role keys.
	 **/
	
	public void setRoles(List<RoleKey> roles) {
		_roles = roles;
	}


	/**
	 *** Obtain the group keys the caller belongs to.
	 ***
	 *** @return group keys for the group's the caller belongs to.
	 **/
	@XmlElement(name = "group")
	@XmlElementWrapper(name = "groups")
	public List<GroupKey> getGroups() {
		return _groups;
	}

	
	/**
	 *** Set the group keys for the groups the caller belongs to.
	 *** 
	 *** @param groups The group keys.
	 **/
	public void setGroups(List<GroupKey> groups) {
		_groups = groups;
	}

	/**
	 * Returns the default module setting for this user. 
	 * @return The default module setting for this user.
	 */
	@XmlElement
	public String getDefaultModule() {
		return _defaultModule;
	}
	
	/**
	 * Set the default module setting for this user.
	 * @param defaultModule
	 */
	public void setDefaultModule(final String defaultModule) {
		_defaultModule = defaultModule;
	}
	
	@Override
	public void validate() throws RMException {
		// A user must carry at least one identity: internal id, username, uuid or a custom
		// attribute key. Remote id alone does not count here.
		if(StringUtil.isEmptyString(getInternalId()) 
				&& StringUtil.isEmptyString(_username) 
					&& StringUtil.isEmptyString(getUuid())
						&& !hasCustomAttributeKey()) {
			throw new RMException(MessageWS.VALIDATION_NULL_USER);
		}
	}
	

	@Override
	public ApplicationUserCriteria getBusinessObjectCriteria() throws RMException {
		// Criteria are built from this user, so the fields set here drive the lookup.
		return new ApplicationUserCriteria(this);
	}
		
	@Override
	public String getKeyIdentifier() {
		// When an internal id is present it alone identifies the user and the other attributes are
		// ignored.
		if(!StringUtil.isEmptyString(getInternalId())) {
			return buildIdentifier(buildAttributeIdentifier(com.jalvolio.model.mdm.ApplicationUser.ID, getInternalId(), new StringBuilder()));
		} 
		// Otherwise the identifier nests username, remote id, uuid and the custom attribute key,
		// each call wrapping the builder returned by the next.
		return buildIdentifier(buildAttributeIdentifier(com.jalvolio.model.mdm.ApplicationUser.USERNAME, _username, 
				buildAttributeIdentifier(Contact.REMOTE_ID, getRemoteId(), 
						buildAttributeIdentifier(com.jalvolio.model.mdm.ApplicationUser.UU_ID, getUuid(), getCustomAttributeKeyIdentifier()))));
	}
	
}
