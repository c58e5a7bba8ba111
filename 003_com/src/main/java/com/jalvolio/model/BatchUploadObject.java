/*
 * Stores the outcome of one object within a batch upload: a status string, an optional error
 * message, the object's identifier as text, the owning batch upload, and the creation date and
 * user. At class load the metadata definition is fetched by type name, and each attribute handle
 * is looked up from it by name. Every getter and setter except the id pair goes through the
 * inherited getValue and setValue using those handles. The static select methods and findByKey
 * build queries over the same definition, and the ATTRIBUTES helper exposes attribute paths of
 * related objects for building query conditions.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.BatchUploadAttributes;
import com.jalvolio.model.attributes.BatchUploadObjectAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

public class BatchUploadObject extends Persistent {
	
	/**
	 * Five plain status strings. setStatus accepts any String, so nothing in this class limits the
	 * status to these values.
	 */
	public static final String BATCH_UPLOAD_OBJECT_CREATED = "created";
	public static final String BATCH_UPLOAD_OBJECT_UPDATED = "updated";
	public static final String BATCH_UPLOAD_OBJECT_SKIPPED = "skipped";
	public static final String BATCH_UPLOAD_OBJECT_CREATE_ERROR = "create_error";
	public static final String BATCH_UPLOAD_OBJECT_UPDATE_ERROR = "update_error";	
	
    /**
     * Must stay the first static field. The attribute constants below call DEFINITION.getAttribute
     * during class initialisation in textual order, so a handle declared above it would hit a null
     * DEFINITION.
     */
    public static final BusinessObjectDefinition<BatchUploadObject> DEFINITION = 
		(BusinessObjectDefinition<BatchUploadObject>) MetadataManager.getInstance().getType("com.jalvolio.model.BatchUploadObject");
    
    /**
     * Supplies the attribute paths returned by createdBy() and batchUpload() for use in query
     * expressions.
     */
    private static final BatchUploadObjectAttributes ATTRIBUTES = new BatchUploadObjectAttributes();
    
    public static final Attribute STATUS = DEFINITION.getAttribute("status");

    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

    // Class can not be instantiated directly.
    protected BatchUploadObject()
    {
        super();
    }
    
    public String getStatus()
    {
        return (String) getValue(STATUS, false);
    }

    public void setStatus(String status)
    {
        setValue(STATUS, status, false);
    }

    public Date getCreationDate()
    {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date creationDate)
    {
        setValue(CREATION_DATE, creationDate, false);
    }

    public ApplicationUser getCreatedBy()
    {
        return (ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(ApplicationUser createdBy)
    {
        setValue(CREATED_BY, createdBy, false);
    }

    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }
    
    
    public static ObjectQuery<BatchUploadObject> select() {
        return new ObjectQuery<BatchUploadObject>(DEFINITION);
    }
    
	public static AttributeQuery select(Attribute attribute) {
		return new AttributeQuery(DEFINITION, attribute);
	}
    
	/**
	 * Looks up exactly one record by id and turns the size of the result into either that object
	 * or an exception.
	 */
	public static BatchUploadObject findByKey(Long id) throws NoSuchObjectException {
        ObjectQuery<BatchUploadObject> request = new ObjectQuery<BatchUploadObject>(DEFINITION);
        Expression expr = ID.isEqualTo(id);
        // The lookup turns on logical-delete visibility, so its result is not the same as a plain
        // select() filtered on the same id.
        request.setShowLogicalDeletes(true);
        List objects = request.where(expr).execute();
        // An empty result, for example for an id that was never stored, ends in
        // NoSuchObjectException with the id in brackets, such as "[42]".
        if (objects.size() == 0) {
            throw new NoSuchObjectException(BatchUploadObject.class, "[" + id + "]");
        }
        // Two or more matches for one key are treated as broken data and raise an unchecked
        // exception instead of returning either match.
        if (objects.size() > 1) {
            throw new RuntimeException("More than one com.jalvolio.model.BatchUploadObject found with key [" + id + "]" + "!");
        }
        return (BatchUploadObject) objects.get(0);
    }
	
    /**
     * Both equals and hashCode delegate to Persistent, so the pair stays consistent.
     */
    public boolean equals(Object object) {
        return super.equals(object);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public String toDisplay() {
        StringBuffer sb = new StringBuffer();
        // Shows only the status, converted through the attribute's display mapping, for example
        // "status=" followed by the display form of "created".
        sb.append("status=" + STATUS.getDisplayValue(getStatus()));
        return sb.toString();
    }
    
    /**
     * ID and BATCH_UPLOAD are declared after DEFINITION, so they initialise correctly. Their
     * textual position below the methods does not matter, because methods only run after class
     * initialisation.
     */
    public final static Attribute ID = DEFINITION.getAttribute("id");
    
 public final static Attribute BATCH_UPLOAD = DEFINITION.getAttribute("batchUpload");
    
    /**
     * The id is held in an ordinary field and not read or written through getValue/setValue like
     * the other attributes.
     */
    private Long _id;

    public Long getId()
    {
        return _id;
    }

    public void setId(Long id)
    {
        _id = id;
    }

    
    public BatchUpload getBatchUpload()
    {
        return (BatchUpload) getValue(BATCH_UPLOAD, false);
    }

    public void setBatchUpload(BatchUpload batchUpload)
    {
        setValue(BATCH_UPLOAD, batchUpload, false);
    }

    public static BatchUploadAttributes batchUpload() {
        return ATTRIBUTES.batchUpload();
    }

    
public final static Attribute ERROR_MESSAGE = DEFINITION.getAttribute("errorMessage");

public String getErrorMessage()
{
    return (String) getValue(ERROR_MESSAGE, false);
}

public void setErrorMessage(String errorMessage)
{
    setValue(ERROR_MESSAGE, errorMessage, false);
}


/**
 * The object's identifier is stored as a String, so keys that are not numeric can be recorded here
 * as well.
 */
public final static Attribute OBJECT_ID = DEFINITION.getAttribute("objectId");

public String getObjectId()
{
    return (String) getValue(OBJECT_ID, false);
}

public void setObjectId(String objectId)
{
    setValue(OBJECT_ID, objectId, false);
}
}
