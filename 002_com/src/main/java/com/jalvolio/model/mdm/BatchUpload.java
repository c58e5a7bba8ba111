/*
 * Master-data batch upload that adds status string constants and two counters, duplicates and
 * mastered, to the base BatchUpload. The counters are stored through getValue and setValue under
 * attributes resolved from the inherited DEFINITION.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;

public class BatchUpload
    extends com.jalvolio.model.BatchUpload
{
	/* 
	 * Batch upload status (for master data batch upload).
	 */
	public static final String BATCH_UPLOAD_MASTER_CREATED = "master_created";
    public static final String BATCH_UPLOAD_MASTER_CREATE_ERROR = "master_error";
    public static final String BATCH_UPLOAD_DUPLICATE_OBJECT = "duplicate";
    
	/**
	 * Resolved from the base class DEFINITION, so the base type's metadata must define
	 * duplicatesCount and masteredCount.
	 */
	public static final
    Attribute DUPLICATES_COUNT =
        DEFINITION.getAttribute("duplicatesCount");    
	public static final
    Attribute MASTERED_COUNT =
        DEFINITION.getAttribute("masteredCount");    
    
    protected BatchUpload()
    {
        super();
    }
    public Integer getDuplicatesCount()
    {
        return (Integer)getValue(DUPLICATES_COUNT, false);
    }
    public void setDuplicatesCount(Integer duplicatesCount)
    {
        setValue(DUPLICATES_COUNT, duplicatesCount, false);
    }
    public Integer getMasteredCount()
    {
        return (Integer)getValue(MASTERED_COUNT, false);
    }
    public void setMasteredCount(Integer masteredCount)
    {
        setValue(MASTERED_COUNT, masteredCount, false);
    }
}
