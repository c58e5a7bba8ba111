package com.ibm.melnenix.ssm.service.v10.type.key;

import com.ibm.melnenix.ssm.service.criteria.AdfGroupCriteria;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Concrete group key, sent in XML as groupKey, that adds uuid and remote id to the name and
 * internal id inherited from AdfGroupKey. The resolve method loads by primary key through Group
 * when the internal id is set. Otherwise it runs an AdfGroupCriteria search that must match
 * exactly one group. Validation accepts a uuid or remote id alone and falls back to the parent's
 * check of name or id.
 */
@XmlRootElement(name = "groupKey")
public class GroupKey
   extends AdfGroupKey
{
   private String _remoteId;
   private String _uuid;

   public GroupKey()
   {
   }

   /**
    * Stores the name through the inherited setter, since the field is private to AdfGroupKey.
    */
   public GroupKey(String name)
   {
      setName(name);
   }

   /**
    * @return the uuid
    */
   @XmlElement()
   public String getUuid()
   {
      return _uuid;
   }

   /**
    * @param uuid the group uuid
    */
   public void setUuid(String uuid)
   {
      this._uuid = uuid;
   }

   /**
    * @return the RemoteId
    */
   @XmlElement
   public String getRemoteId()
   {
      return _remoteId;
   }

   /**
    * @param remoteId remoteId for group
    */
   public void setRemoteId(String remoteId)
   {
      this._remoteId = remoteId;
   }

   @Override
   public <T extends Persistent> T resolve() throws RMException
   {
      validate();
      // The internal id takes priority over name, uuid and remote id, all of which are ignored on
      // this path.
      if (getInternalId() != null)
      {
         return (T) Group.findByKey(getInternalId());
      }
      else
      {
         return super.resolve(new AdfGroupCriteria(this));
      }
   }

   @Override
   public void validate() throws RMException
   {
      // A non-empty uuid or remote id is enough on its own, so the parent's name-or-id check is
      // skipped.
      if (!StringUtil.isEmptyString(_uuid))
      {
         return;
      }
      else if (!StringUtil.isEmptyString(_remoteId))
      {
         return;
      }
      super.validate();
   }

   @Override
   public String getKeyIdentifier()
   {
      StringBuilder baseAttributes;
      // The base text already holds the id or, without one, the name; with an id set it is
      // returned unchanged.
      baseAttributes = super.getKeyAttributeIdentifier();
      if (getInternalId() != null)
      {
         return super.buildIdentifier(baseAttributes);
      }
      else
      {
         // Extra attributes are appended only on the search path; null values are skipped, so name
         // admins with uuid u1 yields two entries.
         baseAttributes = super.buildAttributeIdentifier(new CustomAttribute(Group.DEFINITION, "UUID"), _uuid, baseAttributes);
         baseAttributes = super.buildAttributeIdentifier(new CustomAttribute(Group.DEFINITION, "REMOTE_ID"), _remoteId, baseAttributes);
         return super.buildIdentifier(baseAttributes);
      }
   }
}
