package com.ibm.melnenix.ssm.service.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.type.key.IContactKeys;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.Contact;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Application-user key that is sent in XML as contactKey and accepts any one of internal id,
 * remote id or uuid as enough to identify the record.
 */
@XmlRootElement(name = "contactKey")
public class ContactKey extends ApplicationUserKey
   implements IContactKeys
{
   public ContactKey()
   {
      super();
   }
   
   public ContactKey(String remoteId)
   {
      // Runs the base constructor first; setRemoteId then creates the Contact that holds the
      // value.
      super();
      setRemoteId(remoteId);
   }
   
   @Override
   public void validate() throws RMException
   {
      // All three count as missing when empty, so a remote id of "" alone fails validation.
      if (StringUtil.isEmptyString(getInternalId()) && StringUtil.isEmptyString(getRemoteId()) && StringUtil.isEmptyString(getUuid()))
      {
         throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(Contact.REMOTE_ID.getName(), Contact.DEFINITION.getSimpleName()));
      }
   }
}
