/*
 * Concrete application-user key for contacts, which can be built from just a remote id. Its
 * validate accepts the key when StringUtil.isEmptyString is false for either the internal id or
 * the remote id; reading the remote id creates the parent's Contact if it is absent.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.IContactKeys;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.Contact;
import com.jalvolio.util.StringUtil;

public class ContactKey extends ApplicationUserKey implements IContactKeys {

	public ContactKey() {
	}
	
	public ContactKey(String remoteId) {
		this.setRemoteId(remoteId);
	}
	
	@Override
	public void validate() throws RMException {
		if(StringUtil.isEmptyString(this.getInternalId()) && StringUtil.isEmptyString(this.getRemoteId()))
			throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(Contact.REMOTE_ID.getName(), Contact.DEFINITION.getSimpleName()));
	}	
}
