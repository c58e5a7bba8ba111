/*
 * Identifies one Address record, sent in XML as the addressKey element, and turns itself into the
 * stored Address. Callers set an internal id, a data source app id or an external id. The resolve
 * method checks the key first, then loads by primary key when the internal id is set. Otherwise it
 * hands an AddressCriteria built from this key to the base class search, which must match exactly
 * one address. The getKeyIdentifier method shows the same choice as text, and the base class puts
 * that text in its errors.
 */
package com.ibm.melnenix.ssm.service.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.PersistentField;
import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.criteria.AddressCriteria;
import com.ibm.melnenix.ssm.service.type.converter.AddressConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "addressKey")
@PersistentType(definitionClass = Address.class, converterClass = AddressConverter.class)
public class AddressKey
   extends BusinessObjectKey
{
   private String _dataSourceAppId;
   @PersistentField(fieldName = "id")
   private Long _internalId;
   private String _externalId;

   public AddressKey()
   {
   }

   /**
    * Copies only the data source app id and the id from the Address; the external id stays null.
    */
   public AddressKey(Address address)
   {
      _dataSourceAppId = address.getDataSourceAppId();
      _internalId = address.getId();
   }

   /**
    * @return the dataSourceAppId
    */
   @XmlElement()
   public String getDataSourceAppId()
   {
      return _dataSourceAppId;
   }

   /**
    * @param dataSourceAppId the key dataSourceAppId
    */
   public void setDataSourceAppId(String dataSourceAppId)
   {
      _dataSourceAppId = dataSourceAppId;
   }

   /**
    * @return the internalId
    */
   @XmlElement
   public Long getInternalId()
   {
      return _internalId;
   }

   /**
    * @param id the key internal id
    */
   public void setInternalId(Long id)
   {
      _internalId = id;
   }

   /**
    * @return the externalId
    */
   @XmlElement()
   public String getExternalId()
   {
      return _externalId;
   }

   /**
    * @param externalId the key externalId
    */
   public void setExternalId(String externalId)
   {
      _externalId = externalId;
   }

   @Override
   public <T extends Persistent> T resolve() throws RMException
   {
      // Validation runs before either lookup path, so a key with no attributes fails here rather
      // than in the search.
      validate();
      if (_internalId != null)
      {
         return (T) Address.findByKey(_internalId);
      }
      else
      {
         // When the search finds zero or several addresses, the base class throws an RMException.
         return super.resolve(new AddressCriteria(this));
      }
   }

   @Override
   public void validate() throws RMException
   {
      // Any one of the three attributes is enough; the two strings count as missing when
      // StringUtil calls them empty.
      if (_internalId == null && StringUtil.isEmptyString(_dataSourceAppId) && StringUtil.isEmptyString(_externalId))
      {
         throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(Address.DEFINITION.getSimpleName()));
      }
   }

   @Override
   public String getKeyIdentifier()
   {
      // The internal id overrides the other attributes, matching resolve: id 42 gives
      // AddressKey[<ID attribute name>('42')].
      if (_internalId != null)
      {
         return super.buildIdentifier(super.buildAttributeIdentifier(Address.ID, _internalId, new StringBuilder()));
      }
      StringBuilder baseAttributes;
      // Null values are skipped, so a key with only external id X lists just that attribute; the
      // external id's name comes from OrganizationAddress.
      baseAttributes = super.buildAttributeIdentifier(Address.DATA_SOURCE_APP_ID, _dataSourceAppId, new StringBuilder());
      baseAttributes = super.buildAttributeIdentifier(OrganizationAddress.EXTERNAL_ID, _externalId, baseAttributes);
      return super.buildIdentifier(baseAttributes);
   }
}
