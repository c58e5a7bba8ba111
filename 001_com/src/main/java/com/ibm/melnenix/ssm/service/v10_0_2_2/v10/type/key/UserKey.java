/*
 * Identifies an application user by internal ID, username, UUID, remote ID or custom attributes,
 * adding a username to the inherited key fields. validate needs at least one of internal ID,
 * username, UUID or custom attribute key, and getKeyIdentifier renders either the ID alone or the
 * other values in a fixed order.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.ApplicationUserCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.IUserKeys;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="userKey")
public class UserKey extends ApplicationUserKey implements IUserKeys {
	private String _username;

	public UserKey() { }

	/**
	 * Sets the remote ID through the inherited setter; a remote ID alone never passes validate.
	 */
	public UserKey(String username, String remoteId) {
		_username = username;
		this.setRemoteId(remoteId);
	}

	@Override
	@XmlElement
	public String getUsername() {
		return _username;
	}

	/**
	 * @param username the _username to set
	 */
	@Override
	public void setUsername(String username) {
		_username = username;
	}

	@Override
	public void validate() throws RMException {
		if( StringUtil.isEmptyString(this.getInternalId()) && StringUtil.isEmptyString(_username) && StringUtil.isEmptyString(this.getUuid()) && !this.hasCustomAttributeKey())
			throw new RMException(MessageWS.VALIDATION_NULL_USER);
	}

	@Override
	public ApplicationUserCriteria getBusinessObjectCriteria() throws RMException {
		return new ApplicationUserCriteria(this);
	}

	@Override
	public String getKeyIdentifier() {
		// A non-empty internal ID stands alone without custom attributes; otherwise the order is
		// custom attributes, UUID, remote ID, then username.
		if(!StringUtil.isEmptyString(this.getInternalId()))
			return buildIdentifier( buildAttributeIdentifier(ApplicationUser.ID, this.getInternalId(), new StringBuilder() ) );
		else
			//customAttr key is appended in the beginning.
			return buildIdentifier( buildAttributeIdentifier(ApplicationUser.USERNAME, _username,
			buildAttributeIdentifier(Contact.REMOTE_ID, this.getRemoteId(),
			buildAttributeIdentifier(ApplicationUser.UU_ID, this.getUuid(), getCustomAttributeKeyIdentifier()) ) ) );
	}
}
