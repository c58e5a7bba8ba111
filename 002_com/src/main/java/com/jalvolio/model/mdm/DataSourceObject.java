/*
 * Persistent record tying a data source to one business object class, holding that pairing's
 * matching algorithm class name, subscription option, record state, and trusted and unique
 * attribute strings. Each value lives in the persistence layer's attribute map under a static
 * Attribute taken from DEFINITION; the id is the exception and sits in a plain field. DataSource
 * reaches these rows through select() queries and reads the subscription option and algorithm from
 * them. getMatchingAlgorithm turns the stored class name into an instance through ClassUtil on
 * every call.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.app.mdm.matching.MatchingAlgorithm;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.attributes.DataSourceAttributes;
import com.jalvolio.model.mdm.attributes.DataSourceObjectAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.ClassUtil;

import java.util.List;

public class DataSourceObject extends Persistent {

   /**
     * BOD object for type com.jalvolio.model.mdm.DataSourceObject
     */
    public static final BusinessObjectDefinition<DataSourceObject> DEFINITION = (BusinessObjectDefinition<DataSourceObject>)MetadataManager.getInstance().getType("com.jalvolio.model.mdm.DataSourceObject");

   /**
    * Constructor for non-instantiation by end-users
    */
    protected DataSourceObject() {}

    /**
     * The id is kept in _id instead of the attribute map, so setId bypasses setValue. The ID
     * attribute is what findByKey queries on.
     */
    public Long getId() {
      return _id;
    }

    public void setId(Long id) {
      _id = id;
    }

    public String getBusinessObjectClassName() {
      return(String)this.getValue(BUSINESS_OBJECT_CLASS_NAME, false);
    }

    public void setBusinessObjectClassName(String businessObjectClassName) {
      this.setValue(BUSINESS_OBJECT_CLASS_NAME, businessObjectClassName, false);
    }

    public DataSource getDataSource() {
      return(DataSource)this.getValue(DATA_SOURCE, false);
    }

    public void setDataSource(DataSource dataSource) {
      this.setValue(DATA_SOURCE, dataSource, false);
    }

  private static final DataSourceObjectAttributes ATTRIBUTES = new DataSourceObjectAttributes();

    public static final Attribute ID =
        DEFINITION.getAttribute("id");
    public static final Attribute BUSINESS_OBJECT_CLASS_NAME =
        DEFINITION.getAttribute("businessObjectClassName");
    public static final Attribute DATA_SOURCE =
        DEFINITION.getAttribute("dataSource");

    public static DataSourceAttributes dataSource() {
        return ATTRIBUTES.dataSource();
    }
    
   /**
    * Constructs a new {@link ObjectQuery} for this type.
    */
    public static ObjectQuery<DataSourceObject> select() {
        return new ObjectQuery<DataSourceObject>(DEFINITION);
    }

    /**
     * Constructs a new {@link AttributeQuery} for this type.
     */
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }
    

    /**
     * Includes logically deleted rows, so unlike DataSource.getObject it finds records of any
     * record state. No row throws NoSuchObjectException; for key 5 with two rows, a
     * RuntimeException is thrown instead of picking one.
     */
    public static DataSourceObject findByKey(Long id)
       throws NoSuchObjectException {
            ObjectQuery<DataSourceObject> request = new ObjectQuery<DataSourceObject>(DEFINITION);
                Expression expression = null;
                     expression = ID.isEqualTo(id);

                request.setShowLogicalDeletes(true);
                List objects = request.where(expression).execute();

            if (objects.size() == 0)
                    throw new NoSuchObjectException(
                        DataSourceObject.class,"["+
                        id+"]");
            else if (objects.size() > 1)
                        throw new RuntimeException(
                            "More than one " +
                            "com.jalvolio.model.mdm.DataSourceObject found with key [" +
                             id + "]" +"!");
            else
                return (DataSourceObject)objects.get(0);
    }// findByKey

    /**
     * Lists every stored value, printing nulls as null; the algorithm is shown by class name
     * without being instantiated.
     */
    @Override
    public String toDisplay() {
      StringBuffer sb = new StringBuffer();
      sb.append("DataSourceObject(");
      sb.append("id=" + getId());
      sb.append(",businessObjectClassName=" + getBusinessObjectClassName());
      sb.append(",matchingAlgorithmClassName=" + getMatchingAlgorithmClassName());
      sb.append(",recordState=" + getRecordState());
      sb.append(",subscriptionOption=" + getSubscriptionOption());
      sb.append(",trustedAttributes=" + getTrustedAttributes());
      sb.append(",uniqueAttributes=" + getUniqueAttributes());     
      sb.append(")");
    
      return sb.toString();
    }

  //Attributes
    private Long _id;

    public static final Attribute MATCHING_ALGORITHM_CLASS_NAME = DEFINITION.getAttribute("matchingAlgorithmClassName");
    public String getMatchingAlgorithmClassName() {
        return (String)getValue(MATCHING_ALGORITHM_CLASS_NAME,false);
    }

    public void setMatchingAlgorithmClassName(String matchingAlgorithmClassName) {
        setValue(MATCHING_ALGORITHM_CLASS_NAME,matchingAlgorithmClassName,false);
    }

    /**
     * Returns null when no class name is stored. An RMException from instantiation becomes an
     * RMRuntimeException, so a bad class name reaches callers such as
     * DataSource.getMatchingAlgorithm as an unchecked error.
     */
    public MatchingAlgorithm getMatchingAlgorithm() {
        String matchingAlgorithmClassName = getMatchingAlgorithmClassName();
        MatchingAlgorithm matchingAlgorithm = null;
        if (matchingAlgorithmClassName != null) {
            try {
                matchingAlgorithm = (MatchingAlgorithm)ClassUtil.newInstance(matchingAlgorithmClassName);
            } catch (RMException e) {
                throw new RMRuntimeException(e);
            }
        }
        return matchingAlgorithm;
       
    }

    /**
     * DataSource compares this value against its PUBLISH_SUBSCRIBE, SUBSCRIBE and PUBLISH codes
     * and reports null as -1.
     */
    public static final Attribute SUBSCRIPTION_OPTION = DEFINITION.getAttribute("subscriptionOption");
    public Integer getSubscriptionOption() {
        return (Integer)getValue(SUBSCRIPTION_OPTION,false);
    }

    public void setSubscriptionOption(Integer subscriptionOption) {
        setValue(SUBSCRIPTION_OPTION,subscriptionOption,false);
    }

    /**
     * 0 marks a live row; DataSource's queries and getValidObjects keep only that value.
     */
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public Integer getRecordState() {
        return (Integer)getValue(RECORD_STATE,false);
    }

    public void setRecordState(Integer recordState) {
        setValue(RECORD_STATE,recordState,false);
    }

    public static final Attribute UNIQUE_ATTRIBUTES = DEFINITION.getAttribute("uniqueAttributes");
    public String getUniqueAttributes() {
        return (String)getValue(UNIQUE_ATTRIBUTES,false);
    }

    public void setUniqueAttributes(String uniqueAttributes) {
        setValue(UNIQUE_ATTRIBUTES,uniqueAttributes,false);
    }
    /**
     * DataSource.getOrCreateDataSource writes this as comma-separated attribute full names.
     */
    public static final Attribute TRUSTED_ATTRIBUTES = DEFINITION.getAttribute("trustedAttributes");
    public String getTrustedAttributes() {
        return (String)getValue(TRUSTED_ATTRIBUTES,false);
    }

    public void setTrustedAttributes(String trustedAttributes) {
        setValue(TRUSTED_ATTRIBUTES,trustedAttributes,false);
    }

}
