package com.ibm.melnenix.ssm.service.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.criteria.DataSourceCriteria;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.Persistent;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Identifies one DataSource, sent in XML as dataSourceKey, by its name alone. There is no id
 * shortcut: resolve validates the name and then always runs a DataSourceCriteria search, which
 * must match exactly one record. The getKeyIdentifier method gives DataSourceKey[...] with the
 * name attribute, and CategoryKey nests that string inside its own identifier.
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = DataSource.class)
@XmlRootElement(name = "dataSourceKey")
public class DataSourceKey
   extends BusinessObjectKey
{
   /**
    * The only key attribute, and it is marked required in the XML schema through its getter.
    */
   private String _name;

   public DataSourceKey()
   {
   }
   
   /**
    * @param name the DataSource name
    */
   public DataSourceKey(String name)
   {
      _name = name;
   }

   /**
    * @return the dataSource Name
    */
   @XmlElement(required = true)
   public String getName()
   {
      return _name;
   }

   /**
    * @param dataSourceName the dataSource Name
    */
   public void setName(String dataSourceName)
   {
      _name = dataSourceName;
   }

   @Override
   public <T extends Persistent> T resolve() throws RMException
   {
      ServiceUtility.s_log.debug("finding a single datasource");
      // Validation must come first, because a null name would otherwise reach the criteria search.
      validate();
      return super.resolve(new DataSourceCriteria(this));
   }

   @Override
   public void validate() throws RMException
   {
      // Only null is rejected; an empty name passes and is searched for as is.
      if (_name == null)
      {
         throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(com.jalvolio.model.DataSource.NAME.getName(), com.jalvolio.model.DataSource.DEFINITION.getSimpleName()));
      }
   }
   
   @Override
   public String getKeyIdentifier()
   {
      // A null name adds no attribute, giving DataSourceKey[].
      return super.buildIdentifier(super.buildAttributeIdentifier(com.jalvolio.model.DataSource.NAME, _name, new StringBuilder()));
   }
}
