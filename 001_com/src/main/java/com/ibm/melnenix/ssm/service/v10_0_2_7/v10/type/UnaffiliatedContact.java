/*
 * Adds to ApplicationUser a validate rule that requires at least one identifying key, and
 * registers ExternalContact and InternalContact with JAXB as subclasses.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.IContactKeys;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso(value = {ExternalContact.class, InternalContact.class})
public class UnaffiliatedContact extends ApplicationUser implements IContactKeys {

	@Override
	public void validate() throws RMException {
		// Rejects the contact only when internal id, remote id and uuid are all empty and no
		// custom attribute key is present; any one of them is enough to pass.
		if(StringUtil.isEmptyString(this.getInternalId()) 
				&& StringUtil.isEmptyString(this.getRemoteId()) 
				&& StringUtil.isEmptyString(this.getUuid()) 
				&& !this.hasCustomAttributeKey()) {
			throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(
					new Object[] { Contact.REMOTE_ID.getName(), Contact.DEFINITION.getSimpleName() }
			));
		}
	}
}
