package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.IContactKeys;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * This is the base class for contacts that do not have a corresponding organization (supplier or business unit.)
 */
@XmlSeeAlso(value = {
                     ExternalContact.class,
                     InternalContact.class
})
public class UnaffiliatedContact extends ApplicationUser implements IContactKeys{
  /**
   * {@inheritDoc}
   */
  @Override
  public void validate () throws RMException
  {
    // Validation passes if either the internal id or the remote id is non-empty. It fails only
    // when both are empty, and the error names the remote id as the missing key.
    if (StringUtil.isEmptyString(getInternalId()) && StringUtil.isEmptyString(getRemoteId()))
      throw new RMException (MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(Contact.REMOTE_ID.getName(), Contact.DEFINITION.getSimpleName()));
  }
}
