package com.ibm.melnenix.ssm.service.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.PersistentField;
import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.type.converter.AdfGroupConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.security.Group;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Abstract base for group keys that holds a group name and an internal id. It checks that at least
 * one of them is given, and builds the attribute text for the key identifier, with the id taking
 * priority over the name. Subclasses supply resolve and getKeyIdentifier and may add their own
 * attributes.
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = AdfGroup.class, converterClass = AdfGroupConverter.class)
public abstract class AdfGroupKey
   extends BusinessObjectKey
{
   private String _name;
   @PersistentField(fieldName = "id")
   private Long _internalId;

   public AdfGroupKey()
   {
   }

   /**
    * @return the name
    */
   @XmlElement
   public String getName()
   {
      return _name;
   }

   /**
    * @param name the group name
    */
   public void setName(String name)
   {
      this._name = name;
   }

   /**
    * @return the internalId
    */
   @XmlElement()
   public Long getInternalId()
   {
      return _internalId;
   }

   /**
    * @param internalId the id
    */
   public void setInternalId(Long internalId)
   {
      this._internalId = internalId;
   }

   @Override
   public void validate() throws RMException
   {
      // The error names only the NAME attribute, even though a set internal id alone would also
      // pass.
      if (_internalId == null && StringUtil.isEmptyString(_name))
      {
         throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(Group.NAME.getName(), Group.DEFINITION.getSimpleName()));
      }
   }


   /**
    * Returns the builder rather than a finished string so subclasses can append more attributes
    * before wrapping it with buildIdentifier.
    */
   protected StringBuilder getKeyAttributeIdentifier()
   {
      if (_internalId != null)
      {
         return super.buildAttributeIdentifier(Group.ID, _internalId, new StringBuilder());
      }
      // Reached when the id is null; a null name adds nothing and leaves the builder empty.
      return super.buildAttributeIdentifier(Group.NAME, _name, new StringBuilder());

   }
}
