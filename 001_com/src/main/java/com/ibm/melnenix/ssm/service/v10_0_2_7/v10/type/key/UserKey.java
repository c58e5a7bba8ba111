/*
 * A user key, bound to XML, that adds a username to the inherited application-user key. It also
 * validates and identifies the user by internal id, or else by uuid, remote id, username and
 * custom attributes.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.ApplicationUserCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.IUserKeys;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "userKey")
public class UserKey extends ApplicationUserKey
		implements IUserKeys {
	private String _username;

	/**
	 * Default constructor.
	 */
	public UserKey () {
	}

	/**
	 * Sets the username and remote id together. The internal id and uuid stay unset.
	 */
	public UserKey (String username,
			String remoteId) {
		_username = username;
		setRemoteId(remoteId);
	}

	@Override
	@XmlElement
	public String getUsername () {
		return _username;
	}

	@Override
	public void setUsername (String username) {
		_username = username;
	}

	@Override
	public void validate () throws RMException {
		// Fails only when the internal id, username and uuid are all empty and no custom attribute
		// key exists. A remote id alone does not satisfy it.
		if (StringUtil.isEmptyString(getInternalId())
				&& StringUtil.isEmptyString(_username)
				&& StringUtil.isEmptyString(getUuid())
				&& !hasCustomAttributeKey())
			throw new RMException(MessageWS.VALIDATION_NULL_USER);
	}

	@Override
	public ApplicationUserCriteria getBusinessObjectCriteria () throws RMException {
		return new ApplicationUserCriteria(this);
	}

	@Override
	public String getKeyIdentifier () {
		// A non-empty internal id yields an identifier from ID only. Otherwise the innermost call
		// runs first, giving the custom-attribute part, then uuid, then remote id, then username.
		if (!StringUtil.isEmptyString(getInternalId())) {
			return buildIdentifier(buildAttributeIdentifier(ApplicationUser.ID,
					getInternalId(),
					new StringBuilder()));
		} else {
			return buildIdentifier(
					buildAttributeIdentifier(ApplicationUser.USERNAME,
							_username,
							buildAttributeIdentifier(Contact.REMOTE_ID,
									getRemoteId(),
									buildAttributeIdentifier(ApplicationUser.UU_ID,
											getUuid(),
											getCustomAttributeKeyIdentifier())))
					);
		}
	}

}
