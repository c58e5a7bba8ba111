package com.ibm.melnenix.ssm.service.v10.type.key;

import com.ibm.melnenix.ssm.service.PersistentField;
import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.criteria.ApplicationUserCriteria;
import com.ibm.melnenix.ssm.service.type.Contact;
import com.ibm.melnenix.ssm.service.type.converter.ApplicationUserConverter;
import com.ibm.melnenix.ssm.service.type.key.IApplicationUserKeys;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Abstract base for user-style keys; ContactKey and UserKey are declared to JAXB as its
 * subclasses. Internal id and uuid live in fields, but the remote id is kept on a Contact object
 * that is created the first time it is needed. The resolve method loads by primary key for a
 * non-empty internal id, and otherwise runs an ApplicationUserCriteria search through the base
 * class. The getKeyIdentifier method follows the same priority: the id alone, or else uuid and
 * remote id.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlSeeAlso({ContactKey.class, UserKey.class})
@PersistentType(definitionClass = ApplicationUser.class, converterClass = ApplicationUserConverter.class)
public abstract class ApplicationUserKey
   extends BusinessObjectKey
   implements IApplicationUserKeys
{
   // Holds the remote id. It stays null until a remote id accessor or setContact runs.
   protected Contact _contact;
   @PersistentField(fieldName = "id")
   private String _internalId;
   @PersistentField(fieldName = "uuId")
   private String _uuid;

   public ApplicationUserKey()
   {
   }

   /**
    * Create a Contact if it is null
    */
   protected Contact contact()
   {
      // Lazy creation means that even reading the remote id on a fresh key leaves a non-null
      // Contact behind.
      if (_contact == null)
      {
         _contact = new Contact();
      }
      return _contact;
   }

   @Override
   @XmlElement
   public String getRemoteId()
   {
      // Reading through contact() means this getter never returns a null pointer failure, only a
      // null remote id.
      return contact().getRemoteId();
   }

   @Override
   public void setRemoteId(String remoteId)
   {
      contact().setRemoteId(remoteId);
   }

   @Override
   @XmlElement
   public String getInternalId()
   {
      return _internalId;
   }

   @Override
   public void setInternalId(String internalId)
   {
      _internalId = internalId;
   }

   @XmlElement
   public String getUuid()
   {
      return _uuid;
   }

   public void setUuid(String _uuid)
   {
      this._uuid = _uuid;
   }

   // A non-empty internal id is looked up directly by primary key. Otherwise the criteria search
   // built from this key must match exactly one user.
   @Override
   public <T extends Persistent> T resolve() throws RMException
   {
      validate();
      // An empty-string id is treated like null here, so "" falls through to the criteria search.
      if (!StringUtil.isEmptyString(getInternalId()))
      {
         return (T) ApplicationUser.findByKey(getInternalId());
      }
      else
      {
         return super.resolve(new ApplicationUserCriteria(this));
      }
   }

   @Override
   public String getKeyIdentifier()
   {
      // Example: internal id "7" gives ApplicationUserKey-subclass name plus [<ID name>('7')],
      // ignoring uuid and remote id.
      if (!StringUtil.isEmptyString(_internalId))
      {
         return super.buildIdentifier(super.buildAttributeIdentifier(ApplicationUser.ID, getInternalId(), new StringBuilder()));
      }
      StringBuilder baseAttributes;
      baseAttributes = super.buildAttributeIdentifier(ApplicationUser.UU_ID, getUuid(), new StringBuilder());
      // Calling getRemoteId here creates the Contact as a side effect if it was missing.
      baseAttributes = super.buildAttributeIdentifier(com.jalvolio.model.mdm.Contact.REMOTE_ID, getRemoteId(), baseAttributes);
      return super.buildIdentifier(baseAttributes);
   }

   // Unlike getRemoteId, this returns the raw field and does not create a Contact.
   public Contact getContact()
   {
      return _contact;
   }

   public void setContact(Contact contact)
   {
      _contact = contact;
   }
}
