/*
 * Contact type that must carry at least one identifying key to pass validation. It also names
 * ExternalContact and InternalContact to JAXB so those subclasses are bound alongside it.
 */
package com.ibm.melnenix.ssm.service.v10.type;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.type.key.IContactKeys;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso( { ExternalContact.class, InternalContact.class })
public class UnaffiliatedContact extends ApplicationUser implements IContactKeys
{
	@Override
	public void validate() throws RMException
	{
		// Passes if any one of internal id, remote id or UUID is non-empty. It throws only when
		// StringUtil reports all three empty, and the message names the remote-id field and the
		// contact definition.
		if (StringUtil.isEmptyString(getInternalId()) && StringUtil.isEmptyString(getRemoteId()) && StringUtil.isEmptyString(getUuid()))
		{
			throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(new Object[] { Contact.REMOTE_ID.getName(), Contact.DEFINITION.getSimpleName() }));
		}
	}
}
