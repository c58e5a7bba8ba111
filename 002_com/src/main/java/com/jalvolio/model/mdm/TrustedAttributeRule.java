/*
 * Stores rules that name, for one attribute, which data sources are trusted for it, and keeps
 * those rules in step when a data source is switched on or off. Existing rules are read as
 * Persistent objects and saved through PersistenceService. A brand-new rule is written by a raw
 * SQL INSERT through JDBCUtil, with its key drawn from a database sequence.
 * updateTrustedAttributeRule loads the rules for the attribute, deleted ones included, and
 * extends, trims, reactivates or retires one of them. It falls back to createTrustedAttributeRule
 * when none takes the data source.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.app.mdm.datarule.TrustedAttributeRuleHelper;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.TrustedAttributeRuleAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.JDBCUtil;

import java.util.Date;
import java.util.List;

public class TrustedAttributeRule extends Persistent
{
  /**
   * Record states are compared with equals against getRecordState(); createTrustedAttributeRule
   * writes 0, the active value, straight into its SQL.
   */
  public final static Integer RECORD_STATE_ACTIVE  = 0;
  public final static Integer RECORD_STATE_DELETED = 1;

  public static final BusinessObjectDefinition<TrustedAttributeRule> DEFINITION;
  private Long _id;

  protected TrustedAttributeRule()
  {
  }

  public Long getId()
  {
    return _id;
  }

  public void setId(Long id)
  {
    _id = id;
  }
  public String getBusinessObjectType()
  {
    return (String) getValue(BUSINESS_OBJECT_TYPE, false);
  }

  public void setBusinessObjectType(String businessObjectType)
  {
    setValue(BUSINESS_OBJECT_TYPE, businessObjectType, false);
  }

  public String getDataSourceExpression()
  {
    return (String) getValue(DATA_SOURCE_EXPRESSION, false);
  }

  public void setDataSourceExpression(String dataSourceExpression)
  {
    setValue(DATA_SOURCE_EXPRESSION, dataSourceExpression, false);
  }

  public String getTrustedAttribute()
  {
    return (String) getValue(TRUSTED_ATTRIBUTE, false);
  }

  public void setTrustedAttribute(String trustedAttribute)
  {
    setValue(TRUSTED_ATTRIBUTE, trustedAttribute, false);
  }

  public static ObjectQuery<TrustedAttributeRule> select()
  {
    return new ObjectQuery(DEFINITION);
  }

  public static AttributeQuery select(Attribute attribute)
  {
    return new AttributeQuery(DEFINITION, attribute);
  }

  public static TrustedAttributeRule findByKey(Long id) throws NoSuchObjectException
  {
    ObjectQuery<TrustedAttributeRule> request = new ObjectQuery(DEFINITION);
    Expression expression = ID.isEqualTo(id);
    request.setShowLogicalDeletes(true);
    List objects = request.where(expression).execute();
    if (objects.size() == 0)
    {
      throw new NoSuchObjectException(TrustedAttributeRule.class, "[" + id + "]");
    }
    if(objects.size() > 1){
    	throw new RuntimeException("More than one com.jalvolio.model.mdm.TrustedAttributeRule found with key ["+id+"]"+"!");
    }
    return (TrustedAttributeRule)objects.get(0);
  }

  public String toDisplay(){
    StringBuffer sb = new StringBuffer();
    sb.append("TrustedAttributeRule(");
    sb.append("id="+getId());
      sb.append(",businessObjectType="+getBusinessObjectType());
      sb.append(",creationDate="+getCreationDate());
      sb.append(",dataSourceExpression="+getDataSourceExpression());
      sb.append(",recordState="+getRecordState());
      sb.append(",trustedAttribute="+getTrustedAttribute());
    sb.append(")");
    return sb.toString();
  }

  public static final Attribute ID;
  public static final Attribute BUSINESS_OBJECT_TYPE;
  public static final Attribute CREATED_BY;
  public static final Attribute CREATION_DATE;
  public static final Attribute DATA_SOURCE_EXPRESSION;
  public static final Attribute RECORD_STATE;
  public static final Attribute TRUSTED_ATTRIBUTE;


  static{
    DEFINITION = (BusinessObjectDefinition<TrustedAttributeRule>) MetadataManager.getInstance().getType("com.jalvolio.model.mdm.TrustedAttributeRule");
    ID = DEFINITION.getAttribute("id");
    BUSINESS_OBJECT_TYPE = DEFINITION.getAttribute("businessObjectType");
    CREATED_BY = DEFINITION.getAttribute("createdBy");
    CREATION_DATE = DEFINITION.getAttribute("creationDate");
    DATA_SOURCE_EXPRESSION = DEFINITION.getAttribute("dataSourceExpression");
    RECORD_STATE = DEFINITION.getAttribute("recordState");
    TRUSTED_ATTRIBUTE = DEFINITION.getAttribute("trustedAttribute");
  }
  public Integer getRecordState()
  {
    return (Integer) getValue(RECORD_STATE, false);
  }

  public void setRecordState(Integer recordState)
  {
    setValue(RECORD_STATE, recordState, false);
  }
  
  
  /**
   * Initialized in textual order after the static block above, so that block must not use it; the
   * static createdBy() below relies on it.
   */
  private static final TrustedAttributeRuleAttributes ATTRIBUTES = new TrustedAttributeRuleAttributes();
  
  public com.jalvolio.model.ApplicationUser getCreatedBy() {
	    return (com.jalvolio.model.ApplicationUser)this.getValue(CREATED_BY, false);
	  }
  
  

  public void setCreatedBy(com.jalvolio.model.ApplicationUser createdBy) {
	    this.setValue(CREATED_BY, createdBy, false);
	  }
  
  public Date getCreationDate()
  {
    return (Date) getValue(CREATION_DATE, false);
  }

  public void setCreationDate(Date creationDate)
  {
    setValue(CREATION_DATE, creationDate, false);
  }
	  
  public static ApplicationUserAttributes createdBy(){
	    return ATTRIBUTES.createdBy();
	  }

  /**
   * Inserts one active rule for att that trusts only the given data source. The key comes from
   * TRUSTED_ATTRIBUTE_RULE_SEQ, and the creation date is the dialect's current-date SQL text,
   * spliced in unquoted so the database evaluates it. BUSINESS_OBJECT_TYPE gets the string form of
   * Supplier.DEFINITION, CREATED_BY an empty string, and the expression column the id's decimal
   * text, e.g. '12' for id 12. It writes through JDBCUtil, not PersistenceService.
   */
  public static void createTrustedAttributeRule(Long dataSource_Expr,Attribute att) {
	  long nextSequence = SequenceManager.getInstance().getNextSequence("TRUSTED_ATTRIBUTE_RULE_SEQ");
	  String creationDate = DatabaseDialect.getDialect().getSysdate();
	  String sql = "INSERT INTO TRUSTED_ATTRIBUTE_RULE (TRUSTED_ATTRIBUTE_RULE_ID," +
			  "BUSINESS_OBJECT_TYPE," +
			  "CREATED_BY, " + 
			  "CREATION_DATE, " +
			  "DATA_SOURCE_EXPR, " +
			  "RECORD_STATE, " +
			  "TRUSTED_ATTRIBUTE) VALUES ("+
			  nextSequence + 
			  " ,'"+Supplier.DEFINITION + 
			  "', '',"+creationDate+
			  ", '"+dataSource_Expr+
			  "','"+0+
			  "', '"+att.getName()+
			  "')";
	  JDBCUtil.executeInsert(sql);
		
	}

  /**
   * Applies the data source change to the rule for the Supplier APPROVED attribute.
   */
  public static void updateTrustedAttributeRuleForApproved(com.jalvolio.model.DataSource trustedDataSource,Boolean isDataSourceEnabled) throws PersistenceException{
    updateTrustedAttributeRule(trustedDataSource, isDataSourceEnabled,Supplier.APPROVED);
  }
  /**
   * Brings the rules for att in line with the data source's new enabled state and returns at the
   * first rule it changes in place. Disabling changes nothing when att has no rule or none of its
   * rules contains the source.
   */
  public static void updateTrustedAttributeRule(com.jalvolio.model.DataSource trustedDataSource,Boolean isDataSourceEnabled,Attribute att) throws PersistenceException{
	// Track a deleted rule reactivated during the loop, so it can be put back to deleted if a
	// later active rule takes the source instead.
	Boolean isRuleActivated = false;
	TrustedAttributeRule updateTrustedAttributeRule = null;
	
	ObjectQuery<TrustedAttributeRule> query = TrustedAttributeRule.select().where(TRUSTED_ATTRIBUTE.isEqualTo(att.getName()) );
   	// Deleted rules are loaded too, so one that names the source can be reactivated rather than
   	// duplicated.
   	query.setShowLogicalDeletes(true);
   	
   	ObjectList<TrustedAttributeRule> trustedAttributeRules = query.execute();
   	// An empty result while disabling falls to the else branch, whose loop does nothing and whose
   	// final check fails.
   	if(trustedAttributeRules.size() == 0 && isDataSourceEnabled)
   	{
   		TrustedAttributeRule.createTrustedAttributeRule(trustedDataSource.getId(),att);
	}
   	else
   	{
	   	for(TrustedAttributeRule rule : trustedAttributeRules)
	   	{
				// The helper turns the stored expression into a list of data source ids; the list
				// is edited and written back through getDataSourceExprWithIds.
				List<Long> dataSourceIDS =  TrustedAttributeRuleHelper.getInstance().getDataSourceIds(rule.getDataSourceExpression());
				if(dataSourceIDS.contains(trustedDataSource.getId()))
				{
					// The rule is active and already lists the source, so enabling needs no
					// change. Any rule reactivated in an earlier pass was already saved at the end
					// of that pass.
					if(rule.getRecordState().equals(RECORD_STATE_ACTIVE)){
						if(isDataSourceEnabled){
							isRuleActivated = true;
							return;
						}
						else{
							// Disabling with other sources left, e.g. ids [5, 7] minus 5, rewrites
							// the expression from [7]; if the source was the only one, the whole
							// rule is marked deleted instead.
							if(dataSourceIDS.size() > 1){
								dataSourceIDS.remove(trustedDataSource.getId());
								rule.setDataSourceExpression(TrustedAttributeRuleHelper.getInstance().getDataSourceExprWithIds(dataSourceIDS));
								PersistenceService.getInstance().saveOrUpdate(rule);
								return;
							}
							else{
								rule.setRecordState(RECORD_STATE_DELETED);
								PersistenceService.getInstance().saveOrUpdate(rule);
								return;
							}
						}
					}
					else{
						// Only the first deleted rule that names the source is reactivated. It is
						// saved at the end of this pass and may be retired again by a later active
						// rule.
						if(isDataSourceEnabled && !isRuleActivated){
							rule.setRecordState(RECORD_STATE_ACTIVE);
							isRuleActivated = true;
							updateTrustedAttributeRule = rule;
						}
					}
				}
				else{
					// While enabling, an active rule without the source gets the source appended.
					// Trace: R1 is deleted with [5] and R2 is active with [7]; enabling 5
					// reactivates R1 in the first pass. In the second pass R2 becomes [7, 5] and
					// R1 goes back to deleted, so the active rule is extended instead of a second
					// one being revived.
					if(isDataSourceEnabled && rule.getRecordState().equals(RECORD_STATE_ACTIVE)){
						dataSourceIDS.add(trustedDataSource.getId());
						rule.setDataSourceExpression(TrustedAttributeRuleHelper.getInstance().getDataSourceExprWithIds(dataSourceIDS));
						if(isRuleActivated && updateTrustedAttributeRule != null){
							updateTrustedAttributeRule.setRecordState(RECORD_STATE_DELETED);
							PersistenceService.getInstance().saveOrUpdate(updateTrustedAttributeRule);
						}
						isRuleActivated = true;
						updateTrustedAttributeRule = rule;
						PersistenceService.getInstance().saveOrUpdate(updateTrustedAttributeRule);
						return;
					}
				 }
				 // Saves a reactivated rule at the end of each pass; once it is set, it is saved
				 // again in every later pass.
				 if(updateTrustedAttributeRule != null) {
					PersistenceService.getInstance().saveOrUpdate(updateTrustedAttributeRule);
				}	
			}
			 // Runs once after every rule has been checked, so a new rule is created only when
			 // none was activated.
			 if(!isRuleActivated && isDataSourceEnabled)
			 {
				TrustedAttributeRule.createTrustedAttributeRule(trustedDataSource.getId(),att);
			 }
	   	}

  	}
}
