/*
 * Carries the user fields exchanged over web services and turns them back into a stored user.
 * Language and currency are kept as key objects but are also exposed as flat name and code
 * properties, which create the key on first set, so either form fills the same field. Roles and
 * groups are serialized as wrapped lists of keys. validate requires at least one of internal id,
 * username or uuid. resolve and getKeyIdentifier prefer the internal id and otherwise fall back to
 * the other identifiers.
 */
package com.ibm.melnenix.ssm.service.v10.type;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.criteria.ApplicationUserCriteria;
import com.ibm.melnenix.ssm.service.type.key.CurrencyKey;
import com.ibm.melnenix.ssm.service.type.key.IUserKeys;
import com.ibm.melnenix.ssm.service.type.key.LanguageKey;
import com.ibm.melnenix.ssm.service.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10.type.key.RoleKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Tells JAXB about the ExternalUser and InternalUser subclasses, so data bound through this
 * abstract type can be read or written as either one.
 */
@XmlSeeAlso( { ExternalUser.class, InternalUser.class })
public abstract class User extends ApplicationUser implements IUserKeys
{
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

	@Override
	@XmlElement
	public String getUsername()
	{
		return _username;
	}

	@Override
	public void setUsername(String username)
	{
		_username = username;
	}

	@XmlElement
	public String getLandingApplication()
	{
		return _landingApplication;
	}

	public void setLandingApplication(String landingApplication)
	{
		_landingApplication = landingApplication;
	}

	@XmlElement
	public String getDateFormat()
	{
		return _dateFormat;
	}

	public void setDateFormat(String dateFormat)
	{
		_dateFormat = dateFormat;
	}

	@XmlElement
	public String getNumberFormat()
	{
		return _numberFormat;
	}

	public void setNumberFormat(String numberFormat)
	{
		_numberFormat = numberFormat;
	}

	// Returns null when no language key is set, and JAXB then writes no element for it.
	@XmlElement
	public String getLanguageName()
	{
		return _language == null ? null : _language.getName();
	}

	// Creates a LanguageKey on first use and otherwise renames the existing key in place, so a key
	// passed to setLanguage is changed by this call.
	public void setLanguageName(String languageName)
	{
		if (_language == null)
		{
			_language = new LanguageKey();
		}
		_language.setName(languageName);
	}

	@XmlElement
	public String getCurrencyPreferenceCode()
	{
		return _currencyPreference == null ? null : _currencyPreference.getCurrencyCode();
	}

	// Example: on a fresh user, setCurrencyPreferenceCode("USD") creates a CurrencyKey holding
	// USD, and getCurrencyPreferenceCode then returns "USD".
	public void setCurrencyPreferenceCode(String currencyCode)
	{
		if (_currencyPreference == null)
		{
			_currencyPreference = new CurrencyKey();
		}
		_currencyPreference.setCurrencyCode(currencyCode);
	}

	public LanguageKey getLanguage()
	{
		return _language;
	}

	public void setLanguage(LanguageKey language)
	{
		_language = language;
	}

	@XmlElement
	public String getTimeZone()
	{
		return _timeZone;
	}

	public void setTimeZone(String timeZone)
	{
		_timeZone = timeZone;
	}

	public CurrencyKey getCurrencyPreference()
	{
		return _currencyPreference;
	}

	public void setCurrencyPreference(CurrencyKey currencyPreference)
	{
		_currencyPreference = currencyPreference;
	}

	@XmlElement
	public Boolean getSendEmailForInboxItem()
	{
		return _sendEmailForInboxItem;
	}

	public void setSendEmailForInboxItem(Boolean sendEmailForInboxItem)
	{
		_sendEmailForInboxItem = sendEmailForInboxItem;
	}

	// Serialized as a roles element wrapping one role element per key. The list is stored as
	// given, not copied.
	@XmlElement(name = "role")
	@XmlElementWrapper(name = "roles")
	public List<RoleKey> getRoles()
	{
		return _roles;
	}

	public void setRoles(List<RoleKey> roles)
	{
		_roles = roles;
	}

	@XmlElement(name = "group")
	@XmlElementWrapper(name = "groups")
	public List<GroupKey> getGroups()
	{
		return _groups;
	}

	public void setGroups(List<GroupKey> groups)
	{
		_groups = groups;
	}

	@XmlElement
	public String getDefaultModule()
	{
		return _defaultModule;
	}

	public void setDefaultModule(String defaultModule)
	{
		_defaultModule = defaultModule;
	}

	// Passes when any one of internal id, username or uuid is non-empty; remote id does not count.
	// Otherwise it throws RMException with VALIDATION_NULL_USER.
	@Override
	public void validate() throws RMException
	{
		if (StringUtil.isEmptyString(getInternalId()) && StringUtil.isEmptyString(_username) && StringUtil.isEmptyString(getUuid()))
		{
			throw new RMException(MessageWS.VALIDATION_NULL_USER);
		}
	}

	// resolve validates first. A non-empty internal id resolves directly by id. Otherwise the
	// lookup goes through ApplicationUserCriteria built from this user.
	@SuppressWarnings("unchecked")
	@Override
	public <T extends Persistent> T resolve() throws RMException
	{
		validate();
		
		// This is an empty-string check. An empty internal id therefore takes the criteria path
		// when username or uuid let validation pass.
		if (!StringUtil.isEmptyString(getInternalId()))
		{
			return super.resolve();
		}

		return super.resolve(new ApplicationUserCriteria(this));
	}

	// With an internal id only the id attribute is used. Otherwise the innermost call runs first,
	// so uuid is handled first, then remote id, then username, each call receiving the builder
	// returned by the call before it.
	@Override
	public String getKeyIdentifier()
	{
		if (!StringUtil.isEmptyString(getInternalId()))
		{
			return buildIdentifier(buildAttributeIdentifier(com.jalvolio.model.mdm.ApplicationUser.ID, getInternalId(), new StringBuilder()));
		}
		
		return buildIdentifier(buildAttributeIdentifier(com.jalvolio.model.mdm.ApplicationUser.USERNAME, _username, buildAttributeIdentifier(Contact.REMOTE_ID, getRemoteId(), buildAttributeIdentifier(com.jalvolio.model.mdm.ApplicationUser.UU_ID, getUuid(), new StringBuilder()))));
	}
}
