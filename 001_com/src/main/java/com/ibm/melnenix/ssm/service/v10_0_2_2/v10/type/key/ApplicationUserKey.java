package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.ApplicationUserCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.Contact;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.ApplicationUserConverter;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.IApplicationUserKeys;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * This class is used to identify an application user in the system.
 * 
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = ApplicationUser.class, converterClass = ApplicationUserConverter.class)
@XmlSeeAlso(value = { ContactKey.class, UserKey.class })
public abstract class ApplicationUserKey extends BusinessObjectKey implements IApplicationUserKeys
{
    protected Contact _contact;

    @PersistentField(fieldName = "uuId")
    private String _uuid;

    // Created lazily so that the remote id accessors never see a null contact. In contrast,
    // getContact returns the raw field and may still be null.
    protected Contact contact()
    {
        if (_contact == null)
        {
            _contact = new Contact();
        }
        return _contact;
    }

    /**
     * Returns the remoteId of the contact.
     * 
     * @return Application user's remoteId.
     */
    @XmlElement
    @Override
    public String getRemoteId()
    {
        return contact().getRemoteId();
    }

    /**
     * Sets the Application user's remoteId.
     * 
     * @param remoteId contact's remoteId.
     */
    @Override
    public void setRemoteId(String remoteId)
    {
        contact().setRemoteId(remoteId);
    }

    /**
     * Returns the id of the user in the system.
     * 
     * @return Application user's id.
     */
    @XmlElement
    @Override
    public String getInternalId()
    {
        return (String) super.getInternalId();
    }

    /**
     * Sets the id of the user in the system.
     * 
     * @param id
     */
    @Override
    public void setInternalId(String id)
    {
        super.setInternalId(id);
    }

    /**
     * Returns the uuid of the user in the system.
     * 
     * @return Application user's uuid.
     */
    @XmlElement
    public String getUuid()
    {
        return _uuid;
    }

    /**
     * Sets the uuid of the user in the system.
     * 
     * @param uuid
     */
    public void setUuid(String uuid)
    {
        _uuid = uuid;
    }

    @Override
    public ApplicationUserCriteria getBusinessObjectCriteria() throws RMException
    {
        return new ApplicationUserCriteria(this);
    }
    
    @Override
    public String getKeyIdentifier()
    {
        // use the internal id if available
        if (!StringUtil.isEmptyString(getInternalId()))
        {
            return buildIdentifier(buildAttributeIdentifier(ApplicationUser.ID, getInternalId(), new StringBuilder()));
        }
        return buildIdentifier(buildAttributeIdentifier(com.jalvolio.model.mdm.Contact.REMOTE_ID, getRemoteId(), buildAttributeIdentifier(ApplicationUser.UU_ID, getUuid(), getCustomAttributeKeyIdentifier())));
    }

    public Contact getContact()
    {
        return _contact;
    }

    public void setContact(Contact contact)
    {
        _contact = contact;
    }
}
