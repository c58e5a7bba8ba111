/*
 * Contact type built on ApplicationUser whose validation requires at least one identifying key.
 * @XmlSeeAlso lets JAXB bind the ExternalContact and InternalContact subclasses along with it.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.IContactKeys;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso({ExternalContact.class, InternalContact.class})
public class UnaffiliatedContact extends ApplicationUser implements IContactKeys {
	
	@Override
	public void validate() throws RMException
	{
	    // Fails only when the internal id, remote id and uuid are all empty according to
	    // StringUtil.isEmptyString and no custom attribute key is present. Any one of these is
	    // enough to pass.
	    if (StringUtil.isEmptyString(getInternalId())
	        && StringUtil.isEmptyString(getRemoteId())
	        && StringUtil.isEmptyString(getUuid())
	        && !hasCustomAttributeKey())
	    {
	        throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(
	            new Object[] { Contact.REMOTE_ID.getName(),
	            		Contact.DEFINITION.getSimpleName()}));
	    }
	}
	
}
