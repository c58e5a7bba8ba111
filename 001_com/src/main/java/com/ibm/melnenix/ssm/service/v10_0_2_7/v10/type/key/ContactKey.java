/*
 * Key for a contact that JAXB reads and writes as the contactKey element; it takes its identifying
 * fields from the application user key and adds only its own validation rule.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.IContactKeys;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.Contact;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "contactKey")
public class ContactKey extends ApplicationUserKey implements IContactKeys {

    ///////////////////////////////////////////////////////////////////////////
    // constructors
    public ContactKey() {
    }

    /**
     * Sets only the remote id, which alone is enough for validate() to pass.
     */
    public ContactKey(String remoteId) {
        setRemoteId(remoteId);
    }

    ///////////////////////////////////////////////////////////////////////////
    // BusinessObjectKey Methods
    public void validate() throws RMException {
        // Fails only when internal id, remote id and uuid are all empty and there is no custom
        // attribute key.
        if (StringUtil.isEmptyString(getInternalId()) && StringUtil.isEmptyString(getRemoteId()) && StringUtil.isEmptyString(getUuid()) && !hasCustomAttributeKey())
            throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(Contact.DEFINITION.getSimpleName()));
    }
}
