/*
 * Extends the base data source model with per-business-object settings for master data management.
 * Each data source owns a set of DataSourceObject rows, one per business object class, holding a
 * subscription option, a matching algorithm, and trusted and unique attribute lists; it also owns
 * a set of DataSourceRule rows. Lookups by business object definition go through getObject, which
 * queries live rows (record state 0) for this source and class, and the per-class getters return
 * null when no such row exists. Static helpers list data sources filtered by subscription option,
 * by the user's enabled ids, or by enabled discovery providers. They also create data sources,
 * either through the persistence layer or through raw SQL inserts that draw ids from named
 * sequences.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.discovery.DiscoveryServiceProvider;
import com.jalvolio.app.mdm.discovery.DiscoveryServiceProviderFactory;
import com.jalvolio.app.mdm.matching.MatchingAlgorithm;
import com.jalvolio.app.mdm.supplier.DefaultSupplierMatchingAlgorithm;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.attributes.DataSourceAttributes;
import com.jalvolio.model.mdm.attributes.DataSourceObjectAttributes;
import com.jalvolio.model.mdm.attributes.DataSourceRuleAttributes;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This subclass shares its simple name with its base class, so the base type is written fully
 * qualified, and query results typed to the base are cast down to this class.
 */
public class DataSource extends com.jalvolio.model.DataSource {
    // Attributes

    // Names of the master record and duplicate-of special attributes
    public static final String DUPLICATE_OF_ATTRIBUTE_NAME = "duplicateOf";
    public static final String MASTER_RECORD_ATTRIBUTE_NAME = "masterRecord";
    
    // D&B Specific
    
    public static final String DS_DNB = "D&B";
    public static final String DS_EQUIFAX = "Equifax";
    
    /**
     * Protected, so instances come from DEFINITION.newInstance(), as getOrCreateDataSource does.
     */
    protected DataSource() {
    }
    
    // data source is both subscribable to and publishable from
    public static final int PUBLISH_SUBSCRIBE = 1;
    /**
     * These codes are compared against DataSourceObject.getSubscriptionOption. The -1 that
     * getSubscriptionOption returns for a missing object or option matches none of them.
     */
    public static final int SUBSCRIBE = 2;
    public static final int PUBLISH = 3;

    /**
     * Falls back from display name to name. Only the name "Master" is passed through Message for
     * translation; any other name is shown as stored.
     */
    public String toDisplay() {
        String retValue = getDisplayName();
        if (retValue == null) {
            retValue = getName();
        }
        if (retValue.equals("Master")) {
            return (new Message(retValue)).getTranslatedText();
        }
        return retValue;
    }

    /**
     * Returns the first match when several sources share the name, or null when none does. Record
     * state is not filtered here, unlike getObject.
     */
    public static DataSource findByName(String dsName) {
        List<com.jalvolio.model.DataSource> dataSources = DataSource.select().where(DataSource.NAME.isEqualTo(dsName)).execute();
        if (dataSources.isEmpty()) {
            return null;
        }
        return (DataSource)dataSources.get(0);
    }
    /**
     * Maps both a missing live DataSourceObject and a null option on it to -1, so callers can test
     * for < 0 instead of null. For example, no object gives -1, and an object with option 3 gives
     * 3.
     */
    public int getSubscriptionOption(BusinessObjectDefinition<? extends Persistent> bod) {
        DataSourceObject dso = this.getObject(bod);
        Integer subscriptionOption = -1;
        if (dso != null) {
            subscriptionOption = dso.getSubscriptionOption();
        }
        if (subscriptionOption == null) {
            subscriptionOption = -1;
        }
        return subscriptionOption;
    }

    /**
     * Determines whether the Data Source is subscribe-only for a particular BO
     * @return true if so
     */
    public boolean isSubscribeOnly(BusinessObjectDefinition<? extends Persistent> bod) {
        return getSubscriptionOption(bod) == SUBSCRIBE;
    }

    /**
     * Determines whether the Data Source is publish-only for a particular BO
     * @return true if so
     */
    public boolean isPublishOnly(BusinessObjectDefinition<? extends Persistent> bod) {
        return getSubscriptionOption(bod) == PUBLISH;
    }


    // Attributes
    
    private static final DataSourceAttributes ATTRIBUTES = new DataSourceAttributes();
    
    public static final Attribute OBJECTS =
        DEFINITION.getAttribute("objects");

    // Table Methods
    public int getObjectCount() {
        return this.getObjects().size();
    }
    
    /**
     * Sets the back-reference first, then adds only when the set returned by getObjects doesn't
     * already contain an equal object, so repeated calls add it once.
     */
    public void addObject(DataSourceObject object) {
        object.setDataSource(this);
        if (!this.getObjects().contains(object)) this.getObjects().add(object);
    }
    
    public void removeObject(DataSourceObject object) {
        this.getObjects().remove(object);
    }
    
    public void removeAllObjects() {
        this.getObjects().clear();
    }
    
    public Set<DataSourceObject> getObjects() {
        return (Set<DataSourceObject>)this.getValue(OBJECTS,false);
    }
	
    /**
     * Keeps only non-null objects whose record state is 0, the same live filter getObject applies
     * in its query. When the underlying set is null, null is returned rather than an empty set.
     */
    public Set<DataSourceObject> getValidObjects() {
		Set<DataSourceObject> objects = getObjects();
		Set<DataSourceObject> returnObjects = null;
		if (objects != null) {
			returnObjects = new HashSet<DataSourceObject>();
			for (DataSourceObject dso:objects) {
				if (dso != null && dso.getRecordState().intValue() == 0) {
					returnObjects.add(dso);
				}
			}
		} else {
			returnObjects = objects;
		}
		return returnObjects;
	}
    
    protected void setObjects(Set<DataSourceObject> objects) {
        this.setValue(OBJECTS,objects,false);
    }
    
    public static DataSourceObjectAttributes objects() {
        return ATTRIBUTES.objects();
    }
    
    /**
     * Delegates by class name, so each call runs a database query instead of reading the in-memory
     * set from getObjects.
     */
    public DataSourceObject getObject(BusinessObjectDefinition<? extends Persistent> bod) {
        return this.getObject(bod.getClassName());
    }
    
    /**
     * Null either when no live object exists for the class or when that object stores no algorithm
     * class name.
     */
    public MatchingAlgorithm getMatchingAlgorithm(BusinessObjectDefinition<? extends Persistent> bod) {
        DataSourceObject dso = getObject(bod);
        if (dso != null) {
            return dso.getMatchingAlgorithm();
        } else {
            return null;
        }
    }

    /**
     * Returns the raw stored string, which getOrCreateDataSource builds as comma-separated
     * attribute full names; null when no live object exists.
     */
    public String getTrustedAttributes(BusinessObjectDefinition<? extends Persistent> bod) {
        DataSourceObject dso = getObject(bod);
        if (dso != null) {
            return dso.getTrustedAttributes();
        } else {
            return null;
        }
    }

    public String getUniqueAttributes(BusinessObjectDefinition<? extends Persistent> bod) {
        DataSourceObject dso = getObject(bod);
        if (dso != null) {
            return dso.getUniqueAttributes();
        } else {
            return null;
        }
    }

    /**
     * Matches only rows with record state 0 for this source and class name; if several match, the
     * first in query order is returned.
     */
    public DataSourceObject getObject(String businessClassName) {
        ObjectQuery<DataSourceObject> query = DataSourceObject
            .select()
            .where(DataSourceObject.BUSINESS_OBJECT_CLASS_NAME.isEqualTo(businessClassName))
            .and(DataSourceObject.DATA_SOURCE.isEqualTo(this))
            .and(DataSourceObject.RECORD_STATE.isEqualTo(new Integer(0)));

        ObjectList result = query.execute();
        if (result.size() > 0) {
            return (DataSourceObject)result.get(0);
        } else {
            return null;
        }
    }
    
    /**
     * When no source has the name, creates one whose display name is the name, marks it system,
     * and commits it before building its child object. With bod null, only the source is created.
     * When the name already exists, the first match is returned and bod and trusted attributes are
     * ignored. A PersistenceException from either commit is rethrown unchecked, and by then the
     * source itself may already be committed.
     */
    public static DataSource getOrCreateDataSource(String name, BusinessObjectDefinition<? extends Persistent> bod, Attribute... trustedAttributes) {
        ObjectList<com.jalvolio.model.DataSource> dataSources = DataSource.select().where(DataSource.NAME.isEqualTo(name)).execute();
        if (dataSources.isEmpty()) {
            DataSource ds = (DataSource)DataSource.DEFINITION.newInstance();
            ds.setName(name);
            ds.setDisplayName(name);
            ds.setIsSystem(Boolean.TRUE);
            try {
                ds.commit();
                if (bod != null) {
                    DataSourceObject dso = DataSourceObject.DEFINITION.newInstance();
                    dso.setDataSource(ds);
                    dso.setBusinessObjectClassName(bod.getClassName());
                    if (trustedAttributes != null) {
                        StringBuffer trustedAttributesString = new StringBuffer();
                        for (Attribute trustedAttribute : trustedAttributes) {
                            // A comma is written only between entries, so trusted attributes with
                            // full names a and b give "a,b".
                            if (trustedAttributesString.length() > 0) {
                                trustedAttributesString.append(",");
                            }
                            trustedAttributesString.append(trustedAttribute.getFullName());
                        }
                        dso.setTrustedAttributes(trustedAttributesString.toString());
                    }
                    ds.addObject(dso);
                    // The child is committed after being linked to the parent; the parent is not
                    // committed a second time.
                    dso.commit();
                }
            } catch (PersistenceException e) {
                throw new RMRuntimeException(e);
            }
            return ds;
        } else {
            return (DataSource)dataSources.get(0);
        }
    }


    public static final Attribute DISPLAY_NAME =
        DEFINITION.getAttribute("displayName");

    public String getDisplayName() {
      return(String)this.getValue(DISPLAY_NAME, false);
    }

    public void setDisplayName(String displayName) {
      this.setValue(DISPLAY_NAME, displayName, false);
    }

    /**
     * Stub setter; intentionally does nothing.
     */
    public void setUniqueAttributes(Object uniqueAttributes) {
    }
    

    public static final Attribute IS_SYSTEM =
        DEFINITION.getAttribute("isSystem");

    /**
     * A missing value reads as false, never null.
     */
    public Boolean isIsSystem() {
      Object value = this.getValue(IS_SYSTEM, false);
      if (value == null)
      return false;
      else return(Boolean)value;
    }

    public void setIsSystem(Boolean isSystem) {
      this.setValue(IS_SYSTEM, isSystem, false);
    }
    
    /**
     * Stub setter; intentionally does nothing.
     */
    public void setTrustedAttributes(Object trustedAttributes) {
    }

    /**
     * Queries live rows through the definition's row-level security. Master is kept
     * unconditionally; any other source is kept only when its option for bod is set and isn't
     * SUBSCRIBE, that is PUBLISH_SUBSCRIBE or PUBLISH. Each non-Master source costs one getObject
     * query.
     */
    public static List<DataSource> 
        getDataSourcesWithPublishOption(BusinessObjectDefinition<? extends Persistent> bod) {
    	List<DataSource> dataSources = new ArrayList<DataSource>();
    	ObjectQuery<com.jalvolio.model.DataSource> query = 
    		DataSource.DEFINITION.getRowLevelSecurity().where(
    				RECORD_STATE.isEqualTo(new Integer(0)));
    	ObjectList<com.jalvolio.model.DataSource> results = query.execute();
    	for (com.jalvolio.model.DataSource ds : results) {
            if (!"Master".equals(ds.getName())) {
        		int subscriptionOption = ((DataSource)ds).getSubscriptionOption(bod);
        		if (subscriptionOption < 0 || subscriptionOption == SUBSCRIBE) {
        			continue;
        		} 
            }
			dataSources.add((DataSource) ds);
    	}
		return dataSources;
	}

    public static List<DataSource> 
        getDataSourcesWithSubscriptionOptions(BusinessObjectDefinition<? extends Persistent> bod, 
                                              boolean internalOnly) {
    	// Defaults includeMaster to false.
    	return getDataSourcesWithSubscriptionOptions(bod, internalOnly, false);
    }

    /**
     * Unlike the publish variant, Master is always skipped in the loop and appended only when
     * includeMaster is set. Other sources are kept with any set option, including subscribe-only
     * and publish-only. internalOnly further narrows the query to sources whose internal flag is
     * true.
     */
    public static List<DataSource> 
    getDataSourcesWithSubscriptionOptions(BusinessObjectDefinition<? extends Persistent> bod, 
                                          boolean internalOnly, boolean includeMaster) {
    	Expression whereExp = RECORD_STATE.isEqualTo(new Integer(0));
    	if (internalOnly) {
    		whereExp = whereExp.and(IS_INTERNAL.isTrue());
    	}
        ObjectQuery<com.jalvolio.model.DataSource> query = DataSource.DEFINITION.getRowLevelSecurity().where(whereExp);
    	ObjectList<com.jalvolio.model.DataSource> results = query.execute();
    	List<DataSource> dataSources = new ArrayList<DataSource>();
    	for (com.jalvolio.model.DataSource ds : results) {
            if (!"Master".equals(ds.getName())) {
                int subscriptionOption = ((DataSource)ds).getSubscriptionOption(bod);
        		if (subscriptionOption < 0) {
        			continue;
        		} 
                dataSources.add((DataSource)ds);
            }
    	}

    	if (includeMaster) {
    		// Master is fetched from the base class and added after the filtered sources, so it
    		// comes last.
    		dataSources.add((DataSource)com.jalvolio.model.DataSource.getMaster());
    	}
    	return dataSources;
	}
    
    // Doubles single quotes so the value can be embedded in a SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Inserts through JDBC instead of the persistence layer and returns the id drawn from
     * DATA_SOURCE_SEQ, so createDataSourceObject can link children to it. The dialect's sysdate
     * expression is placed unquoted, so the database evaluates it. The boolean becomes 1 or 0,
     * IS_SYSTEM is fixed at 1 and record state at 0.
     */
    public static long createDataSource(String name, String displayName, String aaId, boolean isInternalApp) {
    	long nextSequence = SequenceManager.getInstance().getNextSequence("DATA_SOURCE_SEQ");
    	String creationDate = DatabaseDialect.getDialect().getSysdate();
    	int internalApp = 1;
    	if (!isInternalApp) {
    		internalApp = 0;
    	}
    	String sql = "INSERT INTO DATA_SOURCE (DATA_SOURCE_ID, CREATION_DATE, DISPLAY_NAME, "
    			+ "IS_INTERNAL, IS_SYSTEM, NAME, OWNER_AID, RECORD_STATE) VALUES (" + 
    			nextSequence + ", " + creationDate + ", '" + escapeSql(displayName) + "', " + internalApp + 
    			", 1, '" + escapeSql(name) + "', '" + escapeSql(aaId) + "', 0)";
    	JDBCUtil.executeInsert(sql);
    	return nextSequence;
    }
    
    /**
     * Builds the column and value lists in step: the optional unique and trusted columns are added
     * in the same order on both sides, and only when non-null. For example, with only trusted
     * attributes, the columns end in RECORD_STATE, TRUSTED_ATTRIBUTES and the values in 0, 'x'.
     * The algorithm is always the default supplier class and the id comes from
     * DATA_SOURCE_OBJECT_SEQ.
     */
    public static void createDataSourceObject(long dataSourceId, Class boClass, 
    												 int subscription, String uniqueAttributes, 
    												 String trustedAttributes) {
    	StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO DATA_SOURCE_OBJECT (DATA_SOURCE_OBJECT_ID, DATA_SOURCE_ID, "
				+ "BUSINESS_OBJECT, MATCHING_ALGORITHM, SUBSCRIPTION_OPTION, RECORD_STATE"); 
		if (uniqueAttributes != null) {
			sql.append(", UNIQUE_ATTRIBUTES");
		}
		if (trustedAttributes != null) {
			sql.append(", TRUSTED_ATTRIBUTES");
		}
		sql.append(") VALUES (");
		sql.append(SequenceManager.getInstance().getNextSequence(
				"DATA_SOURCE_OBJECT_SEQ") + ", ");
		sql.append(dataSourceId + ", ");
		sql.append("'" + boClass.getName() + "', ");
		sql.append("'" + DefaultSupplierMatchingAlgorithm.class.getName() + "', ");
		sql.append(subscription);
		sql.append(", 0");
		if (uniqueAttributes != null) {
			sql.append(", '" + escapeSql(uniqueAttributes) + "'");
		}
		if (trustedAttributes != null) {
			sql.append(", '" + escapeSql(trustedAttributes) + "'");
		}
		sql.append(")");
		JDBCUtil.executeInsert(sql.toString());
    }

    public static final Attribute RULES =
        DEFINITION.getAttribute("rules");

    // Table Methods
    public int getRuleCount() {
        return this.getRules().size();
    }
    
    /**
     * Same pattern as addObject: the back-reference is set first, and an equal rule already in the
     * set is not added again.
     */
    public void addRule(DataSourceRule rule) {
        rule.setDataSource(this);
        if (!this.getRules().contains(rule)) this.getRules().add(rule);
    }
    
    /**
     * Returns null for an unsaved source without querying. For a saved one, it returns enabled
     * live rules, highest priority first, with ties in ascending id order.
     */
    public List<DataSourceRule> getActiveRules() {
        if (isSaved()) {
            List<OrderBy> orderByList = new ArrayList<OrderBy>();
            // Order by Priority descending 
            orderByList.add(new OrderBy(DataSourceRule.PRIORITY, SortDirection.DESCENDING));
            // then by id ascending
            orderByList.add(new OrderBy(DataSourceRule.ID));
            ObjectQuery<DataSourceRule> query = DataSourceRule.select().where(DataSourceRule.DATA_SOURCE.isEqualTo(this))
                    .and(DataSourceRule.STATUS.isEqualTo("enabled").and(
                            DataSourceRule.RECORD_STATE.isEqualTo(0)))
                    .orderBy(orderByList);
            return query.execute();
        }
        return null;
    }
    
    /**
     * Checks to see if there are any enabled rules attached to this data source
     * @return true if so
     */
    public boolean hasActiveRules() {
        // Unsaved sources report false, because getActiveRules gives null for them.
        List<DataSourceRule> activeRules = getActiveRules();
        if (activeRules != null) {
            return !activeRules.isEmpty();
        }
        return false;
    }
    
    /**
     * Checks whether any enabled rule of this data source creates a master
     * supplier with a (conditional) threshold.
     * @return true if so.
     */
    public boolean hasActiveClosestMatchRules() {
        // Compares the stored type string with the two enum constant names, so the type must be
        // stored as the exact name; returns at the first match.
        List<DataSourceRule> activeRules = getActiveRules();
        if (activeRules != null) {
            for (DataSourceRule dsRule : activeRules) {
                if (DataSourceRule.RuleType.CREATE_MASTER_SUPPLIER_WITH_CONDITIONAL_THRESHOLD.name().equals(dsRule.getType()) ||
                        DataSourceRule.RuleType.CREATE_MASTER_SUPPLIER_WITH_THRESHOLD.name().equals(dsRule.getType())) {
                    return true;
                }
            }
        }
        return false;
    }
    public void removeRule(DataSourceRule rule) {
        this.getRules().remove(rule);
    }
    
    public void removeAllRules() {
        this.getRules().clear();
    }
    
    public Set<DataSourceRule> getRules() {
        return (Set<DataSourceRule>)this.getValue(RULES,false);
    }
    
    protected void setRules(Set<DataSourceRule> rules) {
        this.setValue(RULES,rules,false);
    }
    
    public static DataSourceRuleAttributes rules() {
        return ATTRIBUTES.rules();
    }
    
  /**
   * The source named "Master" is never external, whatever its internal flag says.
   */
  public boolean isExternal() {
    if (!this.isIsInternal() && !"Master".equals(getName()))
    return true;
    else return false;
  }
  
  /**
   * Get enabled DataSources for current user. 
   */
  public static List<DataSource> getUserEnabledDataSources(boolean includeMaster) {
  	List<DataSource> dataSources = new ArrayList<DataSource>();
  	ObjectQuery<com.jalvolio.model.DataSource> query = 
	DataSource.select().where(ID.isContainedIn(GatewayRuntimeParameter.USER_ENLABLED_DATASOURCE_IDS));
  	ObjectList<com.jalvolio.model.DataSource> result = query.execute();
  	if (result.size()>0) {
  		for (com.jalvolio.model.DataSource ds : result) {
  			dataSources.add((DataSource)ds);
  		}
  	}
  	if (includeMaster) {
		dataSources.add((DataSource)com.jalvolio.model.DataSource.getMaster());
	}
  	return dataSources;
  }
  
  /**
   * Returns the sorted names of the discovery service providers that are enabled.
   */
  public static List<String> getEnabledDiscoveryProviderDataSources() {

      List<String> dspNames = new ArrayList<String>();
      // A provider is listed only when its name equals one of the two provider constants and the
      // gateway property for that provider enables discovery; any other provider is ignored.
      for (DiscoveryServiceProvider dsp : DiscoveryServiceProviderFactory.getInstance().getProviders()) {
          if (DS_DNB.equals(dsp.getName()) && GatewayProperties.isDiscoveryEnabledForDNB()) {
              dspNames.add(DS_DNB);
          } else if (DS_EQUIFAX.equals(dsp.getName()) && GatewayProperties.isDiscoveryEnabledForEquifax()) {
              dspNames.add(DS_EQUIFAX);
          }
      }

      // Sorting makes the result independent of the factory's provider order.
      Collections.sort(dspNames);
      
      return dspNames;
  }
}
