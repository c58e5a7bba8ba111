/*
 * Identifies a Contact through the id fields inherited from ApplicationUserKey. It adds a
 * constructor taking a remote id and a validation rule that names Contact in its error.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.IContactKeys;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.Contact;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * This bean represents a key that uniquely identify a Contact.
 */
@XmlRootElement(name = "contactKey")
public class ContactKey extends ApplicationUserKey implements IContactKeys
{
    /* Public Constructor */
    public ContactKey(  )
    {
        super(  );
    }
    
    public ContactKey( String remoteId )
    {
        // Only the remote id is set here. The internal id and uuid are left as the parent
        // constructor leaves them.
        setRemoteId( remoteId );
    }

    /* Method Section */
   
    public void validate(  ) throws RMException
    {
        // Passes if any of the internal id, remote id, uuid or a custom attribute key is present.
        // Empty strings count as missing.
        if( StringUtil.isEmptyString( getInternalId(  ) ) &&
            StringUtil.isEmptyString( getRemoteId(  ) ) &&
            StringUtil.isEmptyString( getUuid(  ) ) &&
            hasCustomAttributeKey(  ) == false )
        {
            throw new RMException( MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE
                                  .args( new Object[] { Contact.DEFINITION.getSimpleName(  ) }  ) );
        }
    }
}
