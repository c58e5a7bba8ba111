/*
 * Holds one persistent batch upload record, reading and writing its values through the inherited
 * getValue and setValue, keyed by Attribute handles resolved once from the type's metadata
 * definition. A record made by copyFrom starts in the created status. submitBatchUpload then
 * queues a job carrying the record's id, marks it scheduled and saves it. Directives are stored as
 * one semicolon-joined string and exposed as a sorted list of BatchProcessingDirective. Several
 * count getters and getPercentComplete replace a null stored value with a default. delete first
 * clears references held by objects of the uploaded type, then deletes the record itself.
 */
package com.jalvolio.model;

import com.jalvolio.app.admin.batchupload.BatchUploadJob;
import com.jalvolio.batch.BatchProcessingDirective;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.job.Job;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.BatchUploadAttributes;
import com.jalvolio.model.attributes.BatchUploadDefinitionAttributes;
import com.jalvolio.model.attributes.BatchUploadObjectAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

/**
 * Represents a Batch Upload, which is a job used to upload a set of data to populate objects
 *
 */
public class BatchUpload extends Persistent {

    /**
     * Status values kept as plain strings; this class sets only created (copyFrom) and scheduled
     * (submitBatchUpload), and reads success and uploaded_with_errors only in getPercentComplete.
     */
    public static final String BATCH_UPLOAD_STATUS_CREATED = "created";
    public static final String BATCH_UPLOAD_STATUS_SCHEDULED = "scheduled";
    public static final String BATCH_UPLOAD_STATUS_IN_PROGRESS = "in_progress";
    public static final String BATCH_UPLOAD_STATUS_SUCCESS = "success";
    public static final String BATCH_UPLOAD_STATUS_ERROR = "error";
    public static final String BATCH_UPLOAD_STATUS_UPLOADED_WITH_ERRORS = "uploaded_with_errors";
    
    /**
     * File type codes for the fileType attribute; setFileType does not check a value against them.
     */
    public static final String FILE_TYPE_TXT = "txt";
    public static final String FILE_TYPE_XLS = "xls";
    public static final String FILE_TYPE_CSV = "csv";
    public static final String FILE_TYPE_FIXED_WIDTH = "fixed";

    /**
     * Must stay above the Attribute constants: static fields initialize in textual order, so every
     * DEFINITION.getAttribute call below would hit a null DEFINITION if this moved after them.
     */
    public static final BusinessObjectDefinition<BatchUpload> DEFINITION
        = (BusinessObjectDefinition<BatchUpload>) MetadataManager.getInstance().getType("com.jalvolio.model.BatchUpload");
    /**
     * Shared instance behind the static path helpers createdBy, batchUploadObjects, ownerAccount
     * and uploadDefinition.
     */
    private static final BatchUploadAttributes ATTRIBUTES = new BatchUploadAttributes();

    /**
     * Each handle is resolved by name once at class load, and the getters and setters below pass
     * these handles rather than names.
     */
    public static final Attribute STATUS                     = DEFINITION.getAttribute("status");
    public static final Attribute CREATION_DATE              = DEFINITION.getAttribute("creationDate");
    public static final Attribute CREATED_BY                 = DEFINITION.getAttribute("createdBy");
    public static final Attribute BATCH_UPLOAD_OBJECTS       = DEFINITION.getAttribute("batchUploadObjects");
    public static final Attribute INSERTS_COUNT              = DEFINITION.getAttribute("insertsCount");
    public static final Attribute UPDATES_COUNT              = DEFINITION.getAttribute("updatesCount");
    public static final Attribute INSERT_ERRORS_COUNT        = DEFINITION.getAttribute("insertErrorsCount");
    public static final Attribute UPDATE_ERRORS_COUNT        = DEFINITION.getAttribute("updateErrorsCount");
    public static final Attribute ID                         = DEFINITION.getAttribute("id");
    public static final Attribute OWNER_ACCOUNT              = DEFINITION.getAttribute("ownerAccount");
    /**
     * The id lives in this plain field, not in the attribute store, so getId and setId never go
     * through getValue or setValue.
     */
    private Long _id;
    public static final Attribute UPLOAD_DEFINITION          = DEFINITION.getAttribute("uploadDefinition");
    public static final Attribute DESCRIPTION                = DEFINITION.getAttribute("description");
    public static final Attribute DIRECTIVES                 = DEFINITION.getAttribute("directives");
    public static final Attribute _OPTIONS                     = DEFINITION.getAttribute("Options");
    public static final Attribute PERCENT_COMPLETE           = DEFINITION.getAttribute("percentComplete");
    public static final Attribute SKIPPED_COUNT              = DEFINITION.getAttribute("skippedCount");
    public static final Attribute FILE_TYPE                  = DEFINITION.getAttribute("fileType");
    public static final Attribute FILE_DELIMITER             = DEFINITION.getAttribute("fileDelimiter");


    /**
     * Protected, so code outside the package and subclasses cannot construct an instance with new.
     */
    protected BatchUpload() {
    }

    /**
     * Copies only the configuration of other (account, definition, options, directives, file type,
     * delimiter); id, description, counts, progress and upload objects are not copied, and
     * creation date, creator and status are reset to now, the current application user and
     * created.
     */
    public void copyFrom(BatchUpload other) {
        setOwnerAccount(other.getOwnerAccount());
        setCreationDate(new Date());
        setBatchDirectives(other.getBatchDirectives());
        setCreatedBy(Application.getInstance().getApplicationUser());
        setStatus(BatchUpload.BATCH_UPLOAD_STATUS_CREATED);
        setUploadDefinition(other.getUploadDefinition());
        setOptions(other.getOptions());
        setDirectives(other.getDirectives());
        setFileType(other.getFileType());
        setFileDelimiter(other.getFileDelimiter());
    }

    /**
     * Any string is accepted and returned; nothing here restricts it to the status constants.
     */
    public String getStatus() {
        return (String)getValue(STATUS, false);
    }

    public void setStatus(String value) {
        setValue(STATUS, value, false);
    }

    public Date getCreationDate() {
        return (Date)getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date value) {
        setValue(CREATION_DATE, value, false);
    }

    public ApplicationUser getCreatedBy() {
        return (ApplicationUser)getValue(CREATED_BY, false);
    }

    public void setCreatedBy(ApplicationUser value) {
        setValue(CREATED_BY, value, false);
    }

    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    /**
     * Returns a fresh unfiltered query; callers narrow it with where and run execute, as findByKey
     * does.
     */
    public static ObjectQuery<BatchUpload> select() {
        return new ObjectQuery<>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Looks up by id including logically deleted rows, so a deleted upload can still be returned;
     * zero matches throw NoSuchObjectException and two or more throw a RuntimeException.
     */
    public static BatchUpload findByKey(Long value)
    throws NoSuchObjectException {
        ObjectQuery<BatchUpload> request = new ObjectQuery<BatchUpload>(DEFINITION);
        Expression e = DEFINITION.getAttribute("id").isEqualTo(value);
        request.setShowLogicalDeletes(true);
        List<BatchUpload> _batchUploads = request.where(e).execute();
        if (_batchUploads.size() == 0)
            throw new NoSuchObjectException(BatchUpload.class, "["+ value +"]");
        if (_batchUploads.size() > 1) {
            throw new RuntimeException("More than one com.jalvolio.model.BatchUpload found with key ["+ value +"]!");
        } else
            return _batchUploads.get(0);
    }

    /**
     * Delegates to the inherited equals.
     * @param obj the object to be compared for equality
     * @return true if this equals the param obj
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Delegates to the inherited hashCode.
     * @return the hash code for this object
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Returns the number of BatchUploadObjects for this BatchUpload.
     */
    public int getBatchUploadObjectCount() {
        return getBatchUploadObjects().size();
    }

    /**
     * Adds the BatchUploadObjects to the set of BatchUploadObjects for this BatchUpload.
     * @param batchUploadObject The BatchUploadObject to be added.
     */
    public void addBatchUploadObject(BatchUploadObject batchUploadObject) {
        // The back-reference is set before the membership test, so an object already in the set
        // still has its batchUpload pointed at this record, while the contains check keeps it from
        // being added twice.
        batchUploadObject.setBatchUpload(this);
        if (!getBatchUploadObjects().contains(batchUploadObject))
            getBatchUploadObjects().add(batchUploadObject);
    }

    /**
     * Removes the BatchUploadObjects from the set of BatchUploadObjects for this BatchUpload.
     * @param batchUploadObject The BatchUploadObject to be removed.
     */
    public void removeBatchUploadObject(BatchUploadObject batchUploadObject) {
        // Unlike addBatchUploadObject, this leaves the removed object's batchUpload reference as
        // it was.
        getBatchUploadObjects().remove(batchUploadObject);
    }

    /**
     * Removes all the BatchUploadObjects from the set of BatchUploadObjects for this BatchUpload.
     */
    public void removeAllBatchUploadObjects() {
        getBatchUploadObjects().clear();
    }

    /**
     * getBatchUploadObjects - Returns the set of BatchUploadObjects for this BatchUpload.
     */
    public Set<BatchUploadObject> getBatchUploadObjects() {
        return (Set<BatchUploadObject>)getValue(BatchUpload.BATCH_UPLOAD_OBJECTS, false);
    }

    /**
     * setBatchUploadObjects - Sets the set of BatchUploadObjects for this BatchUpload.
     */
    protected void setBatchUploadObjects(Set<BatchUploadObject> batchUploadObjects) {
        setValue(BatchUpload.BATCH_UPLOAD_OBJECTS, batchUploadObjects, false);
    }

    public static BatchUploadObjectAttributes batchUploadObjects() {
        return ATTRIBUTES.batchUploadObjects();
    }

    /**
     * toDisplay - Returns a String representation of this BatchUpload.
     */
    @Override
    public String toDisplay() {
        // Needs a non-null upload definition; the text is the plural name of the uploaded object
        // type, followed by the translated created-on phrase and the formatted date only when a
        // creation date is set.
        StringBuffer sb = new StringBuffer();
        sb.append(BusinessObjectDefinition.getInstance(getUploadDefinition().getObjectClassName()).getPlural().getTranslatedText());
        if (getCreationDate() != null) {
            sb.append(" ");
            sb.append(MessageCommon.CREATED_ON.getTranslatedText());
            sb.append(" ");
            sb.append(Format.DATE.getFormattedValue(getCreationDate()));
        }
        return sb.toString();
    }

    public Integer getInsertsCount() {
        return (Integer)getValue(INSERTS_COUNT, false);
    }

    public void setInsertsCount(Integer value) {
        setValue(INSERTS_COUNT, value, false);
    }

    public Integer getUpdatesCount() {
        return (Integer)getValue(UPDATES_COUNT, false);
    }

    public void setUpdatesCount(Integer value) {
        setValue(UPDATES_COUNT, value, false);
    }

    /**
     * A null stored count reads as 0, as do the update-error and skipped counts; insertsCount and
     * updatesCount have no such default and can return null.
     */
    public Integer getInsertErrorsCount() {
        Integer val = (Integer)getValue(INSERT_ERRORS_COUNT, false);
        if (val == null)
            val = 0;
        return val;
    }

    public void setInsertErrorsCount(Integer value) {
        setValue(INSERT_ERRORS_COUNT, value, false);
    }

    public Integer getUpdateErrorsCount() {
        Integer val = (Integer)getValue(UPDATE_ERRORS_COUNT, false);
        if (val == null)
            val = 0;
        return val;
    }

    public void setUpdateErrorsCount(Integer value) {
        setValue(UPDATE_ERRORS_COUNT, value, false);
    }

    /**
     * Standard getter for attribute.
     * @return Long the value of ID
     */
    public Long getId() {
        return _id;
    }

    /**
     * Standard setter for attribute.
     * @param value the id
     */
    public void setId(Long value) {
        _id = value;
    }

    /**
     * Standard getter for attribute.
     * @return ApplicationAccount the value of OWNER_ACCOUNT
     */
    public ApplicationAccount getOwnerAccount() {
        return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
    }

    /**
     * Standard setter for attribute.
     * @param value the owner account
     */
    public void setOwnerAccount(ApplicationAccount value) {
        setValue(OWNER_ACCOUNT, value, false);
    }

    public static ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    public BatchUploadDefinition getUploadDefinition() {
        return (BatchUploadDefinition)getValue(UPLOAD_DEFINITION, false);
    }

    public void setUploadDefinition(BatchUploadDefinition value) {
        setValue(UPLOAD_DEFINITION, value, false);
    }

    public static BatchUploadDefinitionAttributes uploadDefinition() {
        return ATTRIBUTES.uploadDefinition();
    }

    /**
     * Needs a saved record, since getId().toString() fails on a null id; any Throwable rolls back
     * the transaction.
     */
    @Transactional(rollbackFor=Throwable.class)
    public void submitBatchUpload() throws PersistenceException {
        // submit the upload job
        final Job job = Job.createJob(BatchUploadJob.class.getName());
        // add the batch upload id parameter
        job.addParameter(BatchUploadJob.BATCH_UPLOAD_ID.getUnTranslatedText(),getId().toString());
        // The job is submitted before the status changes, so the record is marked scheduled and
        // saved only after submit returns without throwing.
        job.submit();
        setStatus(BATCH_UPLOAD_STATUS_SCHEDULED);
        saveOrUpdate();
    }
    
    
    /**
     * An unsaved record gives an empty string and a stored description always wins; otherwise one
     * is built from the definition's string form and the id, e.g. id 42 with no creation date
     * gives the definition text followed by " #42", with the translated created-on phrase and a
     * date without time appended when a creation date exists.
     */
    public String getDescription() {
        if (! isSaved())
            return "";
        String str = (String)getValue(DESCRIPTION, false);
        if (str == null) {
            if (getCreationDate() == null)
                return getUploadDefinition()+ " #"+ getId();
            else
                return getUploadDefinition()+ " #"+ getId() +", "+
                        MessageCommon.CREATED_ON.getTranslatedText() +" "+ DateUtil.formatDateWithTime(getCreationDate(), false);
        }
        return str;
    }

    
    public void setDescription(String value) {
        setValue(DESCRIPTION, value, false);
    }
    

    /**
     * Splits the stored string on ";" and turns each piece into a directive, then sorts by the
     * directives' natural order; a null string yields an empty list. A new list is built on every
     * call, so changing it does not touch the stored value until setBatchDirectives is called.
     */
    public List<BatchProcessingDirective> getBatchDirectives() { 
    	List<BatchProcessingDirective> directivesList = new ArrayList<>(); 
    	if (getDirectives() != null)
    		for (String directive : StringUtil.toList(getDirectives(),";")) 
    			directivesList.add(new BatchProcessingDirective(directive)); 
    	Collections.sort(directivesList); 
    	return directivesList; 
    } 

    /**
     * Joins the directives' string forms with ";", e.g. two directives a and b store "a;b", which
     * getBatchDirectives splits back apart; a null or empty list stores null rather than an empty
     * string.
     */
    public void setBatchDirectives(List<BatchProcessingDirective> directives) { 
    	StringBuffer directivesStringBuffer = new StringBuffer(); 
    	if (directives != null) 
    		for (BatchProcessingDirective directive : directives) { 
    			if (directivesStringBuffer.length() > 0) 
    				directivesStringBuffer.append(";"); 
    			directivesStringBuffer.append(directive); 
    		} 
    	if (directivesStringBuffer.length() == 0) 
    		setDirectives(null); 
    	else 
    		setDirectives(directivesStringBuffer.toString()); 
    } 

    /**
     * Needs a non-null upload definition to find the uploaded object type.
     */
    @Override
	public void delete() throws PersistenceException {
    	String objectClassName = this.getUploadDefinition().getObjectClassName();
    	BusinessObjectDefinition bod = BusinessObjectDefinition.getInstance(objectClassName);
    	Attribute attr = null;
    	try {
    		// A type without a batchUpload attribute makes this throw RMRuntimeException, which is
    		// swallowed so the clearing step is skipped and only this record is deleted.
    		attr = bod.getAttribute("batchUpload");
    	} catch (RMRuntimeException e) {
    		// do nothing; no batchUpload attribute
    	}
    	if (attr != null) {
    		// Each referencing object has its value cleared and is saved; nothing in this loop
    		// deletes it.
    		ObjectList<Persistent> objects = bod.select().where(attr.isEqualTo(this)).execute();
        	for (Persistent pob: objects) {
        		pob.setValue(attr, null, false);
        		pob.saveOrUpdate();
        	}
    	}
		
		// Runs after the referencing objects are saved with a null reference, so none still points
		// at this record when it is deleted.
		super.delete();
	}

	public String getDirectives() {
        return (String)getValue(DIRECTIVES, false);
    }

    public void setDirectives(String value) {
        setValue(DIRECTIVES, value, false);
    }

    public String getOptions() {
        return (String)getValue(_OPTIONS, false);
    }

    public void setOptions(String value) {
        setValue(_OPTIONS, value, false);
    }

    /**
     * A stored percentage is returned unchanged; when none is stored, success and
     * uploaded_with_errors report 100 and every other status, including error and null, reports 0.
     */
    public Integer getPercentComplete() {
        Integer pct = (Integer)getValue(PERCENT_COMPLETE, false);
        if (pct == null) {
            if (ObjectUtil.equals(getStatus(), BATCH_UPLOAD_STATUS_SUCCESS) ||
                    ObjectUtil.equals(getStatus(), BATCH_UPLOAD_STATUS_UPLOADED_WITH_ERRORS))
                pct = 100;
            else
                pct = 0;
        }
        return pct;
    }

    public void setPercentComplete(Integer value) {
        setValue(PERCENT_COMPLETE, value, false);
    }

    public Integer getSkippedCount() {
        Integer val = (Integer)getValue(SKIPPED_COUNT, false);
        if (val == null)
            val = 0;
        return val;
    }

    public void setSkippedCount(Integer value) {
        setValue(SKIPPED_COUNT, value, false);
    }

    public String getFileType() {
        return (String)getValue(FILE_TYPE, false);
    }

    public void setFileType(String value) {
        setValue(FILE_TYPE,  value, false);
    }

    /**
     * Stored and returned as given; copyFrom carries it over together with the file type.
     */
    public String getFileDelimiter() {
        return (String)getValue(FILE_DELIMITER, false);
    }

    public void setFileDelimiter(String value) {
        setValue(FILE_DELIMITER,  value, false);
    }
}
