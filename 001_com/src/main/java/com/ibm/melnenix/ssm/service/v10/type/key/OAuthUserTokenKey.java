/*
 * Identifies one stored OAuth user token, either by its numeric internal id or by the combination
 * of user key, client id, component id and hostname. Only the annotated getters are bound to XML.
 * resolve first runs validate. It then loads the token directly when an id is set, and otherwise
 * hands an OAuthUserTokenCriteria built from this key to the inherited criteria lookup.
 * getKeyIdentifier follows the same id-first choice to build its text identifier.
 */
package com.ibm.melnenix.ssm.service.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.PersistentField;
import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.criteria.OAuthUserTokenCriteria;
import com.ibm.melnenix.ssm.service.type.converter.OAuthUserTokenConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.OAuthUserToken;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name="oauthUserTokenKey")
@PersistentType(definitionClass=OAuthUserToken.class, converterClass=OAuthUserTokenConverter.class)
public class OAuthUserTokenKey extends BusinessObjectKey {
	
	public OAuthUserTokenKey() {
	}
	
	public OAuthUserTokenKey(Long internalId) {
		this._internalId = internalId;
	}
	
	/**
	 * Hostname is not set here, so a key built with a null id still fails validate until
	 * setHostname is called.
	 */
	public OAuthUserTokenKey(Long internalId, ApplicationUserKey user, String clientId, String componentId) {
		this._internalId = internalId;
		this._user = user;
		this._clientId = clientId;
		this._componentId = componentId;
	}
	
	@XmlElement
	public Long getInternalId() {
		return _internalId;
	}

	public void setInternalId(Long internalId) {
		_internalId = internalId;
	}

	@XmlElement
	public ApplicationUserKey getUser() {
		return _user;
	}

	public void setUser(ApplicationUserKey user) {
		_user = user;
	}
	
	@XmlElement
	public String getClientId() {
		return _clientId;
	}

	public void setClientId(String clientId) {
		_clientId = clientId;
	}

	@XmlElement
	public String getComponentId() {
		return _componentId;
	}

	public void setComponentId(String componentId) {
		_componentId = componentId;
	}

	@XmlElement
	public String getHostname() {
		return _hostname;
	}

	public void setHostname(String hostname) {
		_hostname = hostname;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Persistent> T resolve() throws RMException {
		ServiceUtility.s_log.debug("finding a single OAuth user token");
		// Validation comes before any lookup, so an under-specified key throws RMException instead
		// of reaching findByKey or the criteria search.
		validate();
		
		// A set id takes precedence, and user, client id, component id and hostname are then
		// ignored for the lookup.
		if(_internalId != null) {
			return (T) OAuthUserToken.findByKey(_internalId);
		} else {
			return (T)super.resolve(new OAuthUserTokenCriteria(this));
		}
	}

	@Override
	public void validate() throws RMException {
		// Without an id, all four other attributes are required; e.g. id null, user set, client
		// "abc", component "x" and hostname "" fails because the hostname is empty.
		if(_internalId == null && (_user == null || StringUtil.isEmptyString(_clientId) || StringUtil.isEmptyString(_componentId) || StringUtil.isEmptyString(_hostname))) {
			throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(OAuthUserToken.DEFINITION.getSimpleName()));
		}
		// The nested user key is checked even when an id is present, so an incomplete user key
		// rejects the whole key.
		if(_user != null) {
			_user.validate();
		}
	}

	@Override
	public String getKeyIdentifier() {
    	if(_internalId != null) {
    		return buildIdentifier(buildAttributeIdentifier(OAuthUserToken.ID, _internalId, new StringBuilder()));
    	} 
    	else {
    		// A missing user is written as the text "null". The fallback identifier is built from
    		// user, client id, component id and hostname.
    		return buildIdentifier(buildAttributeIdentifier(OAuthUserToken.USER, _user == null ? "null" : _user.getKeyIdentifier(), 
					buildAttributeIdentifier(OAuthUserToken.CLIENT_ID, _clientId, 
					buildAttributeIdentifier(OAuthUserToken.COMPONENT_ID, _componentId,
					buildAttributeIdentifier(OAuthUserToken.HOSTNAME, _hostname, new StringBuilder())))));

    	}
	}

	/**
	 * Tied to the persistent field named id.
	 */
	@PersistentField(fieldName="id")
	private Long _internalId;
	
	private ApplicationUserKey _user;
	private String _clientId;
	private String _componentId;
	private String _hostname;
}
