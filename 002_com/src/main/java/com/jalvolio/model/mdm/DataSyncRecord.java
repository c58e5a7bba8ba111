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
 * Records sync actions taken.  Allows us to know what has been received or sent.
 *
 */
public class DataSyncRecord extends Persistent
{
    /**
     * The actual type (or class) instance for this type.
     */
    public static final BusinessObjectDefinition<DataSyncRecord> DEFINITION = (BusinessObjectDefinition<DataSyncRecord>)MetadataManager.getInstance().getType("com.jalvolio.model.mdm.DataSyncRecord");

    /**
     * The property id.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The entity id.
     */
    public static final Attribute _ENTITY__ID = DEFINITION.getAttribute("ENTITY_ID");

    /**
     * The entity type.
     */
    public static final Attribute _ENTITY__TYPE = DEFINITION.getAttribute("ENTITY_TYPE");

    /**
     * The source application (of the entity).
     */
    public static final Attribute _SOURCE__APP = DEFINITION.getAttribute("SOURCE_APP");

    /**
     * The target client (where the entity is destined).
     */
    public static final Attribute _TARGET__CLIENT = DEFINITION.getAttribute("TARGET_CLIENT");

    /**
     * The action to take (create, update, etc.).
     */
    public static final Attribute _ACTION = DEFINITION.getAttribute("ACTION");

    /**
     * Status (success, retry, failure).
     */
    public static final Attribute _STATUS = DEFINITION.getAttribute("STATUS");

    /**
     * Number of retries.
     */
    public static final Attribute _RETRIES = DEFINITION.getAttribute("RETRIES");

    /**
     * Created date.
     */
    public static final Attribute _CREATED = DEFINITION.getAttribute("CREATED");

    /**
     * Last modified date.
     */
    public static final Attribute _LAST__MODIFIED = DEFINITION.getAttribute("LAST_MODIFIED");

    /**
     * Message (for display).
     */
    public static final Attribute _MESSAGE = DEFINITION.getAttribute("MESSAGE");

    /**
     * The id attribute field
     */
    private Long _id;

    /**
     * A protected constructor to prevent direct instantiation
     */
    protected DataSyncRecord()
    {
        super();
    }

    /**
     * The get method for property id.
     *
     * @return the value for the property.
     */
    public Long getId()
    {
        return _id;
    }

    /**
     * The set method for property id.
     * @param id
     *            value the property is to be set to.
     */
    public void setId(Long id)
    {
        _id = id;
    }

    /**
     * Get the entity id.
     *
     * @return the value for the property.
     */
    public String getENTITY_ID()
    {
        // Every accessor goes through the generic getValue and setValue with false. The cast type
        // has to match the attribute's declared type, or a ClassCastException is thrown at run
        // time.
        return (String)getValue(_ENTITY__ID, false);
    }

    /**
     * Set the entity id.
     *
     * @param ENTITY_ID
     *            the value the property is to be set to.
     */
    public void setENTITY_ID(String ENTITY_ID)
    {
        setValue(_ENTITY__ID, ENTITY_ID, false);
    }

    /**
     * Get the entity type.
     *
     * @return the value for the property.
     */
    public String getENTITY_TYPE()
    {
        return (String)getValue(_ENTITY__TYPE, false);
    }

    /**
     * Set the entity type.
     *
     * @param ENTITY_TYPE
     *            the value the property is to be set to.
     */
    public void setENTITY_TYPE(String ENTITY_TYPE)
    {
        setValue(_ENTITY__TYPE, ENTITY_TYPE, false);
    }

    /**
     * Get the source application.
     *
     * @return the value for the property.
     */
    public String getSOURCE_APP()
    {
        return (String)getValue(_SOURCE__APP, false);
    }

    /**
     * Set the source application.
     *
     * @param SOURCE_APP
     *            the value the property is to be set to.
     */
    public void setSOURCE_APP(String SOURCE_APP)
    {
        setValue(_SOURCE__APP, SOURCE_APP, false);
    }

    /**
     * Get the target client.
     *
     * @return the value for the property.
     */
    public String getTARGET_CLIENT()
    {
        return (String)getValue(_TARGET__CLIENT, false);
    }

    /**
     * Set the target client.
     *
     * @param TARGET_CLIENT
     *            the value the property is to be set to.
     */
    public void setTARGET_CLIENT(String TARGET_CLIENT)
    {
        setValue(_TARGET__CLIENT, TARGET_CLIENT, false);
    }

    /**
     * Get the action desired.
     *
     * @return the value for the property.
     */
    public String getACTION()
    {
        return (String)getValue(_ACTION, false);
    }

    /**
     * Set the action desired.
     *
     * @param ACTION
     *            the value the property is to be set to.
     */
    public void setACTION(String ACTION)
    {
        setValue(_ACTION, ACTION, false);
    }

    /**
     * Get the status.
     *
     * @return the value for the property.
     */
    public String getSTATUS()
    {
        return (String)getValue(_STATUS, false);
    }

    /**
     * Set the status.
     *
     * @param STATUS
     *            the value the property is to be set to.
     */
    public void setSTATUS(String STATUS)
    {
        setValue(_STATUS, STATUS, false);
    }

    /**
     * Get the number of retries so far.
     *
     * @return the value for the property.
     */
    public Integer getRETRIES()
    {
        // The retry count is an Integer and may be null on a record that has never been retried.
        // Unboxing it directly can throw NullPointerException.
        return (Integer)getValue(_RETRIES, false);
    }

    /**
     * Set the number of retries so far.
     *
     * @param RETRIES
     *            the value the property is to be set to.
     */
    public void setRETRIES(Integer RETRIES)
    {
        setValue(_RETRIES, RETRIES, false);
    }

    /**
     * Get the created date.
     *
     * @return the value for the property.
     */
    public Date getCREATED()
    {
        return (Date)getValue(_CREATED, false);
    }

    /**
     * Set the created date.
     *
     * @param CREATED
     *            the value the property is to be set to.
     */
    public void setCREATED(Date CREATED)
    {
        setValue(_CREATED, CREATED, false);
    }

    /**
     * Get the last modified date.
     *
     * @return the value for the property.
     */
    public Date getLAST_MODIFIED()
    {
        return (Date)getValue(_LAST__MODIFIED, false);
    }

    /**
     * Set the last modified date.
     *
     * @param LAST_MODIFIED
     *            the value the property is to be set to.
     */
    public void setLAST_MODIFIED(Date LAST_MODIFIED)
    {
        setValue(_LAST__MODIFIED, LAST_MODIFIED, false);
    }

    /**
     * Get the message associated.
     *
     * @return the value for the property.
     */
    public String getMESSAGE()
    {
        return (String)getValue(_MESSAGE, false);
    }

    /**
     * Set the message.
     *
     * @param MESSAGE
     *            the value the property is to be set to.
     */
    public void setMESSAGE(String MESSAGE)
    {
        setValue(_MESSAGE, MESSAGE, false);
    }

    /**
     * Method to return a query object for the class
     *
     * @return An instance of ObjectQuery
     */
    public static ObjectQuery<DataSyncRecord> select()
    {
        return new ObjectQuery<DataSyncRecord>(DEFINITION);
    }

    /**
     * Method to return a query object for the class, specific to given
     * attribute
     *
     * @param attribute
     *            the attribute to query on
     *
     * @return An instance of AttributeQuery
     */
    public static AttributeQuery select(final Attribute attribute)
    {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Get method for object by key.
     *
     * @param id
     *            value of the key.
     * @return Retrieved object.
     * @throws NoSuchObjectException
     *             thrown if an object could not be found
     */
    @SuppressWarnings("unchecked")
    public static DataSyncRecord findByKey(Long id)
        throws NoSuchObjectException
    {
        // Looks up a single record by primary key. Logically deleted rows are included, so a
        // record that was soft-deleted can still be found by its id.
        ObjectQuery<DataSyncRecord> request = new ObjectQuery<DataSyncRecord>(DEFINITION);
        Expression expression = null;

        expression = ID.isEqualTo(id);
        // This must be set before execute(). Without it, a soft-deleted record would raise
        // NoSuchObjectException even though its row still exists.
        request.setShowLogicalDeletes(true);

        List<?> objects = request.where(expression).execute();

        // No match throws a checked NoSuchObjectException, and the key is put in brackets in the
        // message. A null id still builds and runs the query, and the message then reads "[null]".
        if (objects.size() == 0)
            throw new NoSuchObjectException(DataSyncRecord.class, "[" + id + "]");

        // More than one match is treated as corrupt data and raises an unchecked exception.
        // Callers that only catch NoSuchObjectException will not stop it.
        if (objects.size() > 1)
            throw new RuntimeException("More than one " + DataSyncRecord.class.getName() + " found with key [" + id + "]" + "!");

        return (DataSyncRecord)objects.get(0);
    } // End findByKey()

    /**
     * Save instance.
     *
     * @throws PersistenceException
     *             indicates trouble communicating updates to the persistence
     *             layer.
     */
    public void commit()
        throws PersistenceException
    {
        // saveOrUpdate only registers this object with the persistence service. The commit on the
        // next line is what ends the work unit. The order matters: committing first would leave
        // this change out.
        PersistenceService.getInstance().saveOrUpdate(this);
        // This commits through the shared PersistenceService instance, so anything else pending in
        // that service is committed together with this record.
        PersistenceService.getInstance().commit();
    } // End commit()

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o)
    {
        // Equality and hashing are both left to Persistent. They are overridden as a pair so that
        // any later change keeps equals and hashCode consistent.
        return super.equals(o);
    } // End equals()

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        return super.hashCode();
    } // End hashCode()

    /**
     * Get a string representation of this object for display purposes.
     *
     * @return String display representation of the object.
     */
    public String toDisplay()
    {
        // This builds a debug-style string with every field, whether or not it is set. Unset
        // values appear as "null", for example "DataSyncRecord(id=5,ENTITY_ID=null,...)".
        StringBuffer sb = new StringBuffer();

        sb.append("DataSyncRecord(");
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
    } // End toDisplay()
} // End class DataSyncRecord
