/*
 * Identifies a stored OAuth user token either by internal id or by the combination of user, client
 * id, component id and hostname. JAXB binds only the annotated getters. validate() accepts either
 * an id alone or the full combination, and then checks the nested user key. getKeyIdentifier()
 * makes the same id-or-combination choice, and OAuthUserTokenCriteria is built from the key for
 * lookup.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.OAuthUserTokenCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.OAuthUserTokenConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.OAuthUserToken;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@PersistentType(definitionClass = OAuthUserToken.class, converterClass = OAuthUserTokenConverter.class)
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "oauthUserTokenKey")
public class OAuthUserTokenKey extends BusinessObjectKey
{
	public OAuthUserTokenKey() {
	}

	public OAuthUserTokenKey( Long id ) {		
		setInternalId( id );
	}

	/**
	 * Hostname is not taken here, so a key built without an id must also have setHostname() called
	 * before it validates.
	 */
	public OAuthUserTokenKey( Long id,  ApplicationUserKey user, String clientId, String componentId ) {
		setInternalId( id );
		_user = user;
		_clientId = clientId;
		_componentId = componentId;
	}

	///////////////////////////////////////////////////////////////////////////
	// BusinessObjectKey Methods
	@Override
	@XmlElement
	public Long getInternalId() { return (Long) super.getInternalId(); }
	public void setInternalId(Long internalId) { super.setInternalId(internalId); }

	@XmlElement
	public ApplicationUserKey getUser() { return _user; }
	public void setUser(ApplicationUserKey user) { _user = user; }

	@XmlElement
	public String getClientId() { return _clientId; }
	public void setClientId(String clientId) { _clientId = clientId; }

	@XmlElement
	public String getComponentId() { return _componentId; }
	public void setComponentId(String componentId) { _componentId = componentId; }
	
	@XmlElement
	public String getHostname() { return _hostname; }
	public void setHostname(String hostname) { _hostname = hostname; }

	@Override
	public OAuthUserTokenCriteria getBusinessObjectCriteria() throws RMException {
		return new OAuthUserTokenCriteria(this);
	}

	@Override
	public void validate() throws RMException {
		// Without an id, all four parts of the combination are required. For example, a key with
		// user, client id and component id set but an empty hostname still throws.
		if (getInternalId() == null &&
			(_user == null || StringUtil.isEmptyString( _clientId ) || StringUtil.isEmptyString( _componentId ) || StringUtil.isEmptyString(_hostname)) ) {
			throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(OAuthUserToken.DEFINITION.getSimpleName()));
		}
		// The nested user key is checked even when the internal id is present, so an invalid user
		// key also fails the token key.
		if( _user != null ) _user.validate();
	}

	@Override
	public String getKeyIdentifier() {
		// In the combination branch, the user part is the nested key's own identifier, or the
		// literal text "null" when no user is set, so a missing user is never dereferenced.
		if (getInternalId() != null) {
			return buildIdentifier(buildAttributeIdentifier(OAuthUserToken.ID, getInternalId(), new StringBuilder()));
		} else {
			// Hostname is required by validate() and is part of the identifier, so keys differing
			// only by hostname get distinct identifiers.
			return buildIdentifier(
				buildAttributeIdentifier(
				OAuthUserToken.USER, _user == null ? "null" : _user.getKeyIdentifier(),
				buildAttributeIdentifier(
				OAuthUserToken.CLIENT_ID, _clientId,
				buildAttributeIdentifier(
				OAuthUserToken.COMPONENT_ID, _componentId,
				buildAttributeIdentifier(
				OAuthUserToken.HOSTNAME, _hostname, new StringBuilder())))));
		}
	}
        
        /**
         * Token keys report that attachments are not supported.
         */
        @Override
        public boolean supportsAttachments() { return false; }

	///////////////////////////////////////////////////////////////////////////
	// fields
	private ApplicationUserKey _user;
	private String _clientId;
	private String _componentId;
	private String _hostname;
}
