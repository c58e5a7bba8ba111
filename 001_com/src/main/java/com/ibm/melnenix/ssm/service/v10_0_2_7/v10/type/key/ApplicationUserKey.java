package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.ApplicationUserCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.Contact;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.ApplicationUserConverter;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.IApplicationUserKeys;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * 
 * User related information. You can identify user objects by internal id, remote id, uuid or custom key attributes.
 * This class is the superclass of ContactKey and UserKey.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlSeeAlso(
{ ContactKey.class, UserKey.class })
@PersistentType(definitionClass = ApplicationUser.class, converterClass = ApplicationUserConverter.class)
public abstract class ApplicationUserKey extends BusinessObjectKey implements IApplicationUserKeys {
	/**
	 * Holds the assigned contact
	 */
	protected Contact _contact;

	/**
	 * Get the contact.
	 * 
	 * @return
	 */
	protected Contact contact() {
		// The contact is created lazily, so the remote id getter and setter work without one.
		// Reading the remote id therefore leaves an empty contact behind.
		if (_contact == null) {
			_contact = new Contact();
		}
		return _contact;
	}

	/**
	 * Get the remote identifier for a user
	 * 
	 * @return
	 */
	@Override
	@XmlElement
	public String getRemoteId() {
		return contact().getRemoteId();
	}

	/**
	 * Set the remote identifier for a user
	 * 
	 * @param remoteId
	 */
	@Override
	public void setRemoteId(String remoteId) {
		contact().setRemoteId(remoteId);
	}

	// For users the internal id is a String, unlike the Long ids of the other keys.
	@Override
	@XmlElement
	public String getInternalId() {
		return (String) super.getInternalId();
	}

	@Override
	public void setInternalId(String internalId) {
		super.setInternalId(internalId);
	}

	/**
	 * The external reference to the inbound user.
	 */
	@PersistentField(fieldName = "uuId")
	private String _uuid;

	/**
	 * Uuid in the external system.
	 * 
	 * @return
	 */
	@XmlElement
	public String getUuid() {
		return _uuid;
	}

	/**
	 * Sets uuid.
	 * 
	 * @param uuid
	 */
	public void setUuid(String uuid) {
		_uuid = uuid;
	}

	@Override
	public ApplicationUserCriteria getBusinessObjectCriteria() throws RMException {
		// we can use a simple criteria object
		return new ApplicationUserCriteria(this);
	}

	@Override
	public String getKeyIdentifier() {
		// An empty string counts as unset here, so the other attributes are used instead. They are
		// appended in this order: custom key attributes, then uuid, then remote id, with nulls
		// skipped.
		if (!StringUtil.isEmptyString(getInternalId())) {
			return buildIdentifier(buildAttributeIdentifier(ApplicationUser.ID, getInternalId(), new StringBuilder()));
		} else {
			return buildIdentifier(buildAttributeIdentifier(com.jalvolio.model.mdm.Contact.REMOTE_ID, getRemoteId(),
					buildAttributeIdentifier(ApplicationUser.UU_ID, getUuid(), getCustomAttributeKeyIdentifier())));
		}
	}

    public Contact getContact() {
        // This returns the field directly, so it stays null until contact() or setContact has run.
        return _contact;
    }

    public void setContact(Contact contact) {
        _contact = contact;
    }
}
