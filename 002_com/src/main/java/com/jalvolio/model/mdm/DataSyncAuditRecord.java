/*
 * Defines a persistent audit record holding an entity id and type, a source application, a target
 * client, an action, a status, a retry count, two dates and a message. Apart from the id, each
 * field goes through the inherited getValue and setValue, keyed by Attribute constants whose
 * metadata names are uppercase with underscores. Static methods build queries over the type and
 * load a single record by id. commit is overridden to save the record and then commit through the
 * PersistenceService singleton, and toDisplay prints every field.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

/**
 * Model object DataSyncAuditRecord
 */
public class DataSyncAuditRecord extends Persistent {

    /**
     * Must stay above the Attribute constants, which call DEFINITION.getAttribute while static
     * fields initialise in textual order.
     */
    public static final BusinessObjectDefinition<DataSyncAuditRecord> DEFINITION = (BusinessObjectDefinition<DataSyncAuditRecord>) MetadataManager.getInstance()
            .getType("com.jalvolio.model.mdm.DataSyncAuditRecord");

    // Attributes which can be used in Expressions and other Persistence methods
    public static final Attribute ID = DEFINITION.getAttribute("id");
    /**
     * Constant names wrap each word of the metadata name in underscores, so "ENTITY_ID" becomes
     * _ENTITY__ID; getter and setter names keep the metadata name as is.
     */
    public static final Attribute _ENTITY__ID = DEFINITION.getAttribute("ENTITY_ID");
    public static final Attribute _ENTITY__TYPE = DEFINITION.getAttribute("ENTITY_TYPE");
    public static final Attribute _SOURCE__APP = DEFINITION.getAttribute("SOURCE_APP");
    public static final Attribute _TARGET__CLIENT = DEFINITION.getAttribute("TARGET_CLIENT");
    public static final Attribute _ACTION = DEFINITION.getAttribute("ACTION");
    public static final Attribute _STATUS = DEFINITION.getAttribute("STATUS");
    public static final Attribute _RETRIES = DEFINITION.getAttribute("RETRIES");
    public static final Attribute _CREATED = DEFINITION.getAttribute("CREATED");
    public static final Attribute _LAST__MODIFIED = DEFINITION.getAttribute("LAST_MODIFIED");
    public static final Attribute _MESSAGE = DEFINITION.getAttribute("MESSAGE");

    // attributes
    private Long _id;

    // constructors
    protected DataSyncAuditRecord() {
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

    public String getENTITY_ID() {
        return (String) getValue(_ENTITY__ID, false);
    }

    public void setENTITY_ID(String ENTITY_ID) {
        setValue(_ENTITY__ID, ENTITY_ID, false);
    }

    public String getENTITY_TYPE() {
        return (String) getValue(_ENTITY__TYPE, false);
    }

    public void setENTITY_TYPE(String ENTITY_TYPE) {
        setValue(_ENTITY__TYPE, ENTITY_TYPE, false);
    }

    public String getSOURCE_APP() {
        return (String) getValue(_SOURCE__APP, false);
    }

    public void setSOURCE_APP(String SOURCE_APP) {
        setValue(_SOURCE__APP, SOURCE_APP, false);
    }

    public String getTARGET_CLIENT() {
        return (String) getValue(_TARGET__CLIENT, false);
    }

    public void setTARGET_CLIENT(String TARGET_CLIENT) {
        setValue(_TARGET__CLIENT, TARGET_CLIENT, false);
    }

    public String getACTION() {
        return (String) getValue(_ACTION, false);
    }

    public void setACTION(String ACTION) {
        setValue(_ACTION, ACTION, false);
    }

    public String getSTATUS() {
        return (String) getValue(_STATUS, false);
    }

    public void setSTATUS(String STATUS) {
        setValue(_STATUS, STATUS, false);
    }

    public Integer getRETRIES() {
        // RETRIES is the only Integer attribute; the other scalar fields are Strings or Dates.
        return (Integer) getValue(_RETRIES, false);
    }

    public void setRETRIES(Integer RETRIES) {
        setValue(_RETRIES, RETRIES, false);
    }

    public Date getCREATED() {
        return (Date) getValue(_CREATED, false);
    }

    public void setCREATED(Date CREATED) {
        setValue(_CREATED, CREATED, false);
    }

    public Date getLAST_MODIFIED() {
        return (Date) getValue(_LAST__MODIFIED, false);
    }

    public void setLAST_MODIFIED(Date LAST_MODIFIED) {
        setValue(_LAST__MODIFIED, LAST_MODIFIED, false);
    }

    public String getMESSAGE() {
        return (String) getValue(_MESSAGE, false);
    }

    public void setMESSAGE(String MESSAGE) {
        setValue(_MESSAGE, MESSAGE, false);
    }

    // Select methods
    public static ObjectQuery<DataSyncAuditRecord> select() {
        return new ObjectQuery<DataSyncAuditRecord>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    // Find methods
    public static DataSyncAuditRecord findByKey(Long id) throws NoSuchObjectException {
        // Zero matches throw NoSuchObjectException with the key as "[id]", more than one throws
        // RuntimeException, exactly one is returned; logically deleted rows are included.
        ObjectQuery<DataSyncAuditRecord> request = new ObjectQuery<DataSyncAuditRecord>(DEFINITION);

        Expression expression = ID.isEqualTo(id);

        request.setShowLogicalDeletes(true);
        List objects = request.where(expression).execute();
        if     ( objects.size() == 0 ) {
            throw new NoSuchObjectException(DataSyncAuditRecord.class, "[" + id + "]");
        } else if ( objects.size() > 1 ) {
            throw new RuntimeException("More than one com.jalvolio.model.mdm.DataSyncAuditRecord found with key [" + id + "]" + "!");
        } else {
            return (DataSyncAuditRecord) objects.get(0);
        }
    }

    /* (non-Javadoc)
     * @see com.jalvolio.or.Persistent#commit()
     */
    @Override
    public void commit() throws PersistenceException {
        // Hands this record to saveOrUpdate before commit runs, so the record has been passed to
        // the service by the time it commits; super.commit is not called.
        PersistenceService.getInstance().saveOrUpdate(this);
        PersistenceService.getInstance().commit();
    }

    @Override
    public boolean equals(Object o) {
        // Both methods only delegate to Persistent, so equality and hashing behave exactly as in
        // the parent and stay consistent with each other.
        return super.equals(o);
    }


    @Override
    public int hashCode() {
        return super.hashCode();
    }

     @Override
     public String toDisplay() {
         // Prints id then all ten attributes in declaration order; unset values print as "null",
         // so id 5 with STATUS OK gives "DataSyncAuditRecord(id=5,...,STATUS=OK,...)".
         StringBuffer sb = new StringBuffer();
         sb.append("DataSyncAuditRecord(");

         sb.append("id=" + getId());
         sb.append(",ENTITY_ID=" + getENTITY_ID());
         sb.append(",ENTITY_TYPE=" + getENTITY_TYPE());
         sb.append(",SOURCE_APP=" + getSOURCE_APP());
         sb.append(",TARGET_CLIENT=" + getTARGET_CLIENT());
         sb.append(",ACTION=" + getACTION());
         sb.append(",STATUS=" + getSTATUS());
         sb.append(",RETRIES=" + getRETRIES());
         sb.append(",CREATED=" + getCREATED());
         sb.append(",LAST_MODIFIED=" + getLAST_MODIFIED());
         sb.append(",MESSAGE=" + getMESSAGE());
         sb.append(")");

         return sb.toString();

     }
}
