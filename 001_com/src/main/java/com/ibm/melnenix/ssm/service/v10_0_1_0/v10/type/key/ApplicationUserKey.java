/*
 * Abstract key for an application user, which the JAXB layer can bind as either of two concrete
 * subclasses, ContactKey or UserKey. The remote id is not stored here but is delegated to a lazily
 * created Contact, while the internal id is a string field of its own. getKeyIdentifier uses the
 * same internal-id-first rule as resolve. validate is not defined in this class, yet resolve calls
 * it before any lookup.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key;

import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.ApplicationUserCriteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.Contact;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter.ApplicationUserConverter;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.IApplicationUserKeys;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass=ApplicationUser.class,converterClass=ApplicationUserConverter.class)
@XmlSeeAlso({ContactKey.class, UserKey.class})
public abstract class ApplicationUserKey extends BusinessObjectKey implements IApplicationUserKeys {

	// Protected so subclasses can reach it; it stays null until contact() or setContact fills it.
	protected Contact _contact;
	@PersistentField(fieldName="id")
	private String _internalId; //remoteId is part of the Contact
	
	// Creates the Contact on first use, so merely reading getRemoteId attaches an empty Contact to
	// a key that had none; getContact, by contrast, returns the raw field and can return null.
	protected Contact contact() {
		if(_contact==null) _contact = new Contact();
		return _contact;
	}
	
	@Override
	@XmlElement
	public String getRemoteId() {
		return (contact().getRemoteId());
	}
	@Override
	public void setRemoteId(String remoteId) {
		contact().setRemoteId(remoteId);
	}
	
	@Override
	@XmlElement
	public String getInternalId() {
		return _internalId;
	}
	@Override
	public void setInternalId(String internalId) {
		this._internalId = internalId;
	}
	
	// A non-empty internal id takes precedence. Otherwise criteria search must
	// match exactly one user.
	@SuppressWarnings("unchecked")
	@Override
	public <T extends Persistent> T resolve() throws RMException {
		this.validate();
		if(!StringUtil.isEmptyString(this.getInternalId())) 
			return (T) ApplicationUser.findByKey(this.getInternalId());
		else {
			return (T) super.resolve(new ApplicationUserCriteria(this));
		}
	}
	
	@Override
	public String getKeyIdentifier() {
		if(!StringUtil.isEmptyString(_internalId)) {
			return buildIdentifier(
					buildAttributeIdentifier(ApplicationUser.ID, getInternalId(), new StringBuilder()));
		} else {
			return buildIdentifier(
					buildAttributeIdentifier(com.jalvolio.model.mdm.Contact.REMOTE_ID, getRemoteId(), new StringBuilder()));
		}
	}
	
    public Contact getContact() {
        return _contact;
    }
    public void setContact(Contact contact) {
        this._contact = contact;
    }
}
