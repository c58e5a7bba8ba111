/*
 * Defines a persistent record whose fields, apart from the id, are read and written through the
 * inherited getValue and setValue, keyed by Attribute constants looked up from the metadata
 * definition of this type. It holds a business object name and id, links to a DataSource and an
 * owning ApplicationAccount, dates, a record state, a retry count, an error message and a status
 * string, with the four expected status values defined as constants. Static methods build queries
 * over the type, and findByKey runs one to load a single record by id. toDisplay renders the
 * scalar fields as one line, and the insert, update and delete hooks are overridden with empty
 * bodies.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.DataSourceAttributes;
import com.jalvolio.model.mdm.attributes.DataSourceProcessDataAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

public class DataSourceProcessData extends Persistent {  

     /**
      * These values are plain Strings, and setStatus stores whatever String it is given, so
      * nothing here checks a stored status against this set.
      */
     public static final String STATUS_COMPLETED = "COMPLETED";
     public static final String STATUS_FAILED = "FAILED";
     public static final String STATUS_WAIT = "WAIT";
     public static final String STATUS_INPROGRESS = "INPROGRESS";

    /**
     * This must stay above the Attribute constants: static fields initialise in textual order, so
     * any getAttribute call placed before it would run while DEFINITION is still null.
     */
    public static final BusinessObjectDefinition<DataSourceProcessData> DEFINITION = (BusinessObjectDefinition<DataSourceProcessData>) MetadataManager.getInstance()
            .getType("com.jalvolio.model.mdm.DataSourceProcessData");

    /**
     * Shared, stateless holder behind the static link accessors dataSource() and ownerAccount().
     */
    private static final DataSourceProcessDataAttributes ATTRIBUTES = new DataSourceProcessDataAttributes();

    // Attributes which can be used in Expressions and other Persistence methods
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute BUSINESS_OBJECT = DEFINITION.getAttribute("businessObject");
    public static final Attribute BUSINESS_OBJECT_ID = DEFINITION.getAttribute("businessObjectId");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute DATA_SOURCE = DEFINITION.getAttribute("dataSource");
    public static final Attribute ERROR_MESSAGE = DEFINITION.getAttribute("errorMessage");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute RETRY_ATTEMPTS = DEFINITION.getAttribute("retryAttempts");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");

    // attributes
    private Long _id;

    // constructors
    protected DataSourceProcessData() {
    }

    // Accessor methods
    public Long getId() {
        // The id lives in a plain field rather than behind getValue, yet findByKey still filters
        // on the ID attribute, so both must name the same key.
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getBusinessObject() {
        // getValue returns Object, so if a non-String value is ever stored under this attribute
        // the cast here fails with a ClassCastException; every getter below casts the same way.
        return (String) getValue(BUSINESS_OBJECT, false);
    }

    public void setBusinessObject(String businessObject) {
        setValue(BUSINESS_OBJECT, businessObject, false);
    }

    public Long getBusinessObjectId() {
        return (Long) getValue(BUSINESS_OBJECT_ID, false);
    }

    public void setBusinessObjectId(Long businessObjectId) {
        setValue(BUSINESS_OBJECT_ID, businessObjectId, false);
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

    public String getErrorMessage() {
        return (String) getValue(ERROR_MESSAGE, false);
    }

    public void setErrorMessage(String errorMessage) {
        setValue(ERROR_MESSAGE, errorMessage, false);
    }

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date modificationDate) {
        setValue(MODIFICATION_DATE, modificationDate, false);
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

    public Integer getRetryAttempts() {
        return (Integer) getValue(RETRY_ATTEMPTS, false);
    }

    public void setRetryAttempts(Integer retryAttempts) {
        setValue(RETRY_ATTEMPTS, retryAttempts, false);
    }

    public String getStatus() {
        return (String) getValue(STATUS, false);
    }

    public void setStatus(String status) {
        setValue(STATUS, status, false);
    }

    // Link accessor methods
    public static DataSourceAttributes dataSource() {
        // Returns the attribute set of the linked DataSource, for building expressions that reach
        // across the dataSource link.
        return ATTRIBUTES.dataSource();
    }

    public static ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    // Select methods
    public static ObjectQuery<DataSourceProcessData> select() {
        // Each call returns a new query, so conditions added by one caller never carry over to
        // another.
        return new ObjectQuery<DataSourceProcessData>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    // Find methods
    public static DataSourceProcessData findByKey(Long id) throws NoSuchObjectException {
        ObjectQuery<DataSourceProcessData> request = new ObjectQuery<DataSourceProcessData>(DEFINITION);

        Expression expression = ID.isEqualTo(id);

        // Turns on the query's show-logical-deletes option, so a lookup by key is not narrowed by
        // the record-state filter the other queries may apply.
        request.setShowLogicalDeletes(true);
        List objects = request.where(expression).execute();
        // Three outcomes: no row throws NoSuchObjectException with the key as "[42]", two or more
        // rows throw a RuntimeException, and exactly one is cast and returned.
        if     ( objects.size() == 0 ) {
            throw new NoSuchObjectException(DataSourceProcessData.class, "[" + id + "]");
        } else if ( objects.size() > 1 ) {
            throw new RuntimeException("More than one com.jalvolio.model.mdm.DataSourceProcessData found with key [" + id + "]" + "!");
        } else {
            return (DataSourceProcessData) objects.get(0);
        }
    }

     @Override
     public String toDisplay() {
         // Prints id and the scalar attributes but not the two links; an unset value prints as
         // "null", so id 7 with status WAIT gives "DataSourceProcessData(id=7,...,status=WAIT)".
         StringBuffer sb = new StringBuffer();
         sb.append("DataSourceProcessData(");

         sb.append("id=" + getId());
         sb.append(",businessObject=" + getBusinessObject());
         sb.append(",businessObjectId=" + getBusinessObjectId());
         sb.append(",creationDate=" + getCreationDate());
         sb.append(",errorMessage=" + getErrorMessage());
         sb.append(",modificationDate=" + getModificationDate());
         sb.append(",recordState=" + getRecordState());
         sb.append(",retryAttempts=" + getRetryAttempts());
         sb.append(",status=" + getStatus());
         sb.append(")");

         return sb.toString();

     }

    /**
    * Called when this object is being updated.
    */
    @Override
    protected void onUpdate() throws RMException {
    }

    /**
    * Called when this object is being inserted.
    */
    @Override
    protected void onInsert() throws RMException {
    }

    /**
     * No body, so deleting this record adds no step beyond what Persistent itself does.
     */
    @Override
    protected void onDelete() throws RMException {
    }
}
