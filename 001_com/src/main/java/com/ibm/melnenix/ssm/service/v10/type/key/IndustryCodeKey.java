package com.ibm.melnenix.ssm.service.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.criteria.IndustryCodeCriteria;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.or.Persistent;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Identifies one IndustryCode, sent in XML as industryCodeKey, by its code. There is no id path:
 * resolve always runs an IndustryCodeCriteria search through the base class, which must match
 * exactly one code. The validate method and getKeyIdentifier both use only the code.
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = IndustryCode.class)
@XmlRootElement(name = "industryCodeKey")
public class IndustryCodeKey
   extends BusinessObjectKey
{
   /**
    * The only key attribute; there is no constructor taking it, so callers use setCode.
    */
   private String _code;

   /**
    * @return the industry code
    */
   @XmlElement()
   public String getCode()
   {
      return _code;
   }

   /**
    * @param code the industry code
    */
   public void setCode(String code)
   {
      _code = code;
   }

   @Override
   public <T extends Persistent> T resolve() throws RMException
   {
      ServiceUtility.s_log.debug("finding a single industry");
      // Goes straight to the search without calling validate first, unlike the other keys' resolve
      // methods.
      return super.resolve(new IndustryCodeCriteria(this));
   }

   @Override
   public void validate() throws RMException
   {
      // Only null is rejected; an empty code passes.
      if (_code == null)
      {
         throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(IndustryCode.CODE.getName(), IndustryCode.DEFINITION.getSimpleName()));
      }
   }

   @Override
   public String getKeyIdentifier()
   {
      // A null code gives IndustryCodeKey[], which is the text that the base class's error
      // messages show.
      return super.buildIdentifier(super.buildAttributeIdentifier(IndustryCode.CODE, _code, new StringBuilder()));
   }
}
