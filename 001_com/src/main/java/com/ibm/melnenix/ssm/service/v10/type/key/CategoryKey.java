/*
 * Identifies one Category, sent in XML as categoryKey, by internal id or by code plus an optional
 * data source key. The resolve method checks the key, then loads directly by id when the id is
 * set. Otherwise it runs a CategoryCriteria search that must match exactly one category. The
 * getKeyIdentifier method puts the data source's own identifier string inside this key's
 * identifier.
 */
package com.ibm.melnenix.ssm.service.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.PersistentField;
import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.criteria.CategoryCriteria;
import com.ibm.melnenix.ssm.service.type.converter.CategoryConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.or.Persistent;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "categoryKey")
@PersistentType(definitionClass=Category.class, converterClass=CategoryConverter.class)
public class CategoryKey extends BusinessObjectKey
{
   private String _code;
   /**
    * A nested key, itself resolvable; the code is presumably only unique together with it, so the
    * criteria search takes both from this key.
    */
   private DataSourceKey _dataSource;
   
   @PersistentField(fieldName="id")
   private Long _internalId;

   public CategoryKey()
   {
   }
   
   /**
    * @param code the code
    * @param dataSource the DataSource
    */
   public CategoryKey(String code, DataSourceKey dataSource)
   {
      _code = code;
      _dataSource = dataSource;
   }

   /**
    * @return the code
    */
   @XmlElement
   public String getCode()
   {
      return _code;
   }

   /**
    * @param code the code
    */
   public void setCode(String code)
   {
      this._code = code;
   }

   /**
    * @return the DataSource
    */
   @XmlElement
   public DataSourceKey getDataSource()
   {
      return _dataSource;
   }

   /**
    * @param dataSource the DataSource
    */
   public void setDataSource(DataSourceKey dataSource)
   {
      this._dataSource = dataSource;
   }

   /**
    * @param id the id
    */
   public void setInternalId(Long id)
   {
      this._internalId = id;
   }
   
   /**
    * @return the internalId
    */
   @XmlElement()
   public Long getInternalId()
   {
      return _internalId;
   }

   @Override
   public <T extends Persistent> T resolve() throws RMException
   {
      validate();
      if (_internalId != null)
      {
         // The id path ignores the code and data source even when they are set.
         return (T) Category.findByKey(_internalId);
      }
      else
      {
         return super.resolve(new CategoryCriteria(this));
      }
   }
   
   @Override
   public void validate() throws RMException
   {
      // Only a null check: an empty code passes here, unlike the StringUtil checks in other keys.
      // The data source is not required.
      if (_internalId == null && _code == null)
      {
         throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(Category.CODE.getName(), Category.DEFINITION.getSimpleName()));
      }
   }

   @Override
   public String getKeyIdentifier()
   {
      if (_internalId != null)
      {
         // With an id set, the identifier shows only the id, matching the path resolve takes.
         return super.buildIdentifier(super.buildAttributeIdentifier(Category.ID, _internalId, new StringBuilder()));
      }
      StringBuilder baseAttributes;
      baseAttributes = super.buildAttributeIdentifier(Category.CODE, _code, new StringBuilder());
      // The nested text is a full DataSourceKey[...] string placed inside this attribute's quotes;
      // with no data source the attribute is left out.
      baseAttributes = super.buildAttributeIdentifier(Category.DATA_SOURCE, _dataSource == null ? null : _dataSource.getKeyIdentifier(), baseAttributes);
      return super.buildIdentifier(baseAttributes);
   }
}
