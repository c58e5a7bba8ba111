/*
 * Defines a persistent rule attached to a DataSource. It holds a name, description, type, status,
 * an optional XML condition, score thresholds, an action code for the maximum threshold, a
 * priority, a trusted-attributes string and links to a creator, an owner account and a target
 * DataSource. Every field except the id is read and written through the inherited getValue and
 * setValue, keyed by Attribute constants taken from the metadata definition.
 * getConditionExpression turns the stored XML into an Expression over Supplier attributes. Static
 * methods build queries and look up one rule by id, and toDisplay shows the rule name cut to a
 * fixed width.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.DataSourceAttributes;
import com.jalvolio.model.mdm.attributes.DataSourceRuleAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;

import java.util.Date;
import java.util.List;

public class DataSourceRule extends Persistent {  

    /**
     * Only getConditionExpression writes to this logger, and only when the stored condition XML
     * fails to parse.
     */
    private static final Logger s_log = Logger.getLogger(DataSourceRule.class.getName());

     /**
      * Status is stored as a free String; these two lowercase values are the ones named in code.
      */
     public static final String STATUS_DISABLED = "disabled";
     public static final String STATUS_ENABLED = "enabled";
     /**
      * A name-length limit exposed for callers; setName here stores the name without comparing it
      * to this value.
      */
     public static final int MAX_RULE_NAME_LEN = 255;

     /**
      * getType and setType work with a String, so these constants enter storage only through their
      * names as converted by a caller.
      */
     public static enum RuleType {
         CREATE_MASTER_SUPPLIER,
         CREATE_MASTER_SUPPLIER_WITH_THRESHOLD,
         CREATE_MASTER_SUPPLIER_WITH_CONDITION,
         CREATE_SOURCE_SUPPLIER,
         CREATE_MASTER_SUPPLIER_WITH_CONDITIONAL_THRESHOLD,
         CREATE_LINK_MASTER_SUPPLIER_WITH_CONDITION
     }

    // Max threshold action value: duplicate.
    public static final Integer MAX_THRESHOLD_DUPLICATE_ACTION = 1;

    // Max threshold action value: link to master.
    public static final Integer MAX_THRESHOLD_LINK_TO_MASTER_ACTION = 2;

    /**
     * Must stay above every getAttribute call, including those further down the class, because
     * static fields initialise in textual order.
     */
    public static final BusinessObjectDefinition<DataSourceRule> DEFINITION = (BusinessObjectDefinition<DataSourceRule>) MetadataManager.getInstance()
            .getType("com.jalvolio.model.mdm.DataSourceRule");

    private static final DataSourceRuleAttributes ATTRIBUTES = new DataSourceRuleAttributes();

    // Attributes which can be used in Expressions and other Persistence methods
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute CONDITION = DEFINITION.getAttribute("condition");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute DATA_SOURCE = DEFINITION.getAttribute("dataSource");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    public static final Attribute MAX_SCORE_THRESHOLD = DEFINITION.getAttribute("maxScoreThreshold");
    public static final Attribute MIN_SCORE_THRESHOLD = DEFINITION.getAttribute("minScoreThreshold");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");

    // attributes
    private Long _id;

    // constructors
    protected DataSourceRule() {
    }

    // Accessor methods
    public Long getId() {
        // The id is a plain field, while findByKey filters on the ID attribute, so the two must
        // name the same key.
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getCondition() {
        return (String) getValue(CONDITION, false);
    }

    public void setCondition(String condition) {
        setValue(CONDITION, condition, false);
    }

    public ApplicationUser getCreatedBy() {
        // Links to a creator of type ApplicationUser, unlike ownerAccount, which links to an
        // ApplicationAccount.
        return (ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(ApplicationUser createdBy) {
        setValue(CREATED_BY, createdBy, false);
    }

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date creationDate) {
        setValue(CREATION_DATE, creationDate, false);
    }

    public DataSource getDataSource() {
        return (DataSource) getValue(DATA_SOURCE, false);
    }

    public void setDataSource(DataSource dataSource) {
        setValue(DATA_SOURCE, dataSource, false);
    }

    public String getDescription() {
        return (String) getValue(DESCRIPTION, false);
    }

    public void setDescription(String description) {
        setValue(DESCRIPTION, description, false);
    }

    public Integer getMaxScoreThreshold() {
        // Both thresholds are stored as Integer; a non-Integer value under these attributes would
        // fail at this cast.
        return (Integer) getValue(MAX_SCORE_THRESHOLD, false);
    }

    public void setMaxScoreThreshold(Integer maxScoreThreshold) {
        setValue(MAX_SCORE_THRESHOLD, maxScoreThreshold, false);
    }

    public Integer getMinScoreThreshold() {
        return (Integer) getValue(MIN_SCORE_THRESHOLD, false);
    }

    public void setMinScoreThreshold(Integer minScoreThreshold) {
        setValue(MIN_SCORE_THRESHOLD, minScoreThreshold, false);
    }

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date modificationDate) {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }

    public String getName() {
        return (String) getValue(NAME, false);
    }

    public void setName(String name) {
        setValue(NAME, name, false);
    }

    public ApplicationAccount getOwnerAccount() {
        return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
    }

    public void setOwnerAccount(ApplicationAccount ownerAccount) {
        setValue(OWNER_ACCOUNT, ownerAccount, false);
    }

    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer recordState) {
        setValue(RECORD_STATE, recordState, false);
    }

    public String getStatus() {
        return (String) getValue(STATUS, false);
    }

    public void setStatus(String status) {
        setValue(STATUS, status, false);
    }

    public String getType() {
        return (String) getValue(TYPE, false);
    }

    public void setType(String type) {
        setValue(TYPE, type, false);
    }

    // Link accessor methods
    public static ApplicationUserAttributes createdBy() {
        // Static link accessors return attribute sets of the linked types from the shared
        // ATTRIBUTES holder, for building expressions across links.
        return ATTRIBUTES.createdBy();
    }

    public static DataSourceAttributes dataSource() {
        return ATTRIBUTES.dataSource();
    }

    public static ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    // Select methods
    public static ObjectQuery<DataSourceRule> select() {
        return new ObjectQuery<DataSourceRule>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    // Find methods
    public static DataSourceRule findByKey(Long id) throws NoSuchObjectException {
        // Same lookup pattern as the other models: logical deletes shown, zero matches throw
        // NoSuchObjectException, more than one throws RuntimeException.
        ObjectQuery<DataSourceRule> request = new ObjectQuery<DataSourceRule>(DEFINITION);

        Expression expression = ID.isEqualTo(id);

        request.setShowLogicalDeletes(true);
        List objects = request.where(expression).execute();
        if     ( objects.size() == 0 ) {
            throw new NoSuchObjectException(DataSourceRule.class, "[" + id + "]");
        } else if ( objects.size() > 1 ) {
            throw new RuntimeException("More than one com.jalvolio.model.mdm.DataSourceRule found with key [" + id + "]" + "!");
        } else {
            return (DataSourceRule) objects.get(0);
        }
    }

     @Override
     public String toDisplay() {
         StringBuffer sb = new StringBuffer();
         // The text is "DataSourceRule( " plus the name plus " )", 18 characters around the name;
         // a null name appends the text "null".
         sb.append("DataSourceRule( ");
        sb.append( this.getName());
        sb.append(" )");
        int maxLen = 80;
        String truncDisplayValue = sb.toString();
        // With a 62-character name the text is exactly 80 characters and gains "..." with nothing
        // removed; with a 70-character name it is 88, so it keeps the first 80 characters, losing
        // " )" and the last six name characters, then adds "...".
        if (sb.length() >= maxLen) {
            truncDisplayValue = truncDisplayValue.substring(0, maxLen) + "...";
        }

        return truncDisplayValue;
     }

    /**
     * Declared here instead of beside the other constants; it still works because DEFINITION is
     * set earlier in the class.
     */
    public static final Attribute BUSINESS_OBJECT_CLASS_NAME = DEFINITION.getAttribute("businessObjectClassName");

    public String getBusinessObjectClassName() {
        return (String) getValue(BUSINESS_OBJECT_CLASS_NAME, false);
    }

    public void setBusinessObjectClassName(String businessObjectClassName) {
        setValue(BUSINESS_OBJECT_CLASS_NAME, businessObjectClassName, false);
    }

    /**
     * Parses the stored condition again on every call; a null condition and an unparseable one
     * both return null, so callers cannot tell them apart.
     */
    public Expression getConditionExpression() {
        String dataSourceCondition = getCondition();
        if (dataSourceCondition == null) {
            return null;
        }

        try {
            // The XML is read against Supplier's definition, so attribute names inside the
            // condition are resolved as Supplier attributes, not as attributes of this rule.
            return Expression.fromXML(Supplier.DEFINITION, dataSourceCondition);
        } catch (InvalidExpressionException e) {
            // The parse error is logged and swallowed rather than rethrown.
            s_log.error(e);
            return null;
        }

    }

    /**
     * A second DataSource link, separate from dataSource; the static targetDataSource() below
     * exposes its attributes for expressions.
     */
    public static final Attribute TARGET_DATA_SOURCE = DEFINITION.getAttribute("targetDataSource");

    public DataSource getTargetDataSource() {
        return (DataSource) getValue(TARGET_DATA_SOURCE, false);
    }

    public void setTargetDataSource(DataSource targetDataSource) {
        setValue(TARGET_DATA_SOURCE, targetDataSource, false);
    }

    public static DataSourceAttributes targetDataSource() {
        return ATTRIBUTES.targetDataSource();
    }

    public static final Attribute MAX_THRESHOLD_ACTION = DEFINITION.getAttribute("maxThresholdAction");

    public Integer getMaxThresholdAction() {
        return (Integer) getValue(MAX_THRESHOLD_ACTION, false);
    }

    public void setMaxThresholdAction(Integer maxThresholdAction) {
        setValue(MAX_THRESHOLD_ACTION, maxThresholdAction, false);
    }

    public static final Attribute TRUSTED_ATTRIBUTES = DEFINITION.getAttribute("trustedAttributes");

    /**
     * Stored as one String; any structure inside it is left to callers.
     */
    public String getTrustedAttributes() {
        return (String) getValue(TRUSTED_ATTRIBUTES, false);
    }

    public void setTrustedAttributes(String trustedAttributes) {
        setValue(TRUSTED_ATTRIBUTES, trustedAttributes, false);
    }

    public static final Attribute PRIORITY = DEFINITION.getAttribute("priority");


    public Float getPriority() {
        // Priority is the only Float attribute; a value stored as another number type would fail
        // at this cast.
        return (Float) getValue(PRIORITY, false);
    }

    public void setPriority(Float priority) {
        setValue(PRIORITY, priority, false);
    }
}
