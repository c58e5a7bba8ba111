package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;

/**
 * Batch upload definition with master data flags for indexing, field tracking, insert-only mode
 * and batch size.
 */
public class BatchUploadDefinition
    extends com.jalvolio.model.BatchUploadDefinition
{
	
    
    protected BatchUploadDefinition()
    {
        super();
    }
    
    /**
     * Whether a full index will be created on batch upload
     */
    public static final 
    Attribute CREATE_FULL_INDEX =
        DEFINITION.getAttribute("createFullIndex");
    /**
     * get the flag indicating Fully Index is need or not
     */
    public Boolean isCreateFullIndex()
    {
        // Every Boolean flag here can be null when unset, so callers must check for null before
        // unboxing.
        return (Boolean)getValue(CREATE_FULL_INDEX, false);
    }
    /**
     * set full index flag
     * @param fullIndex Boolean
     */
    public void setCreateFullIndex(Boolean fullIndex)
    {
        setValue(CREATE_FULL_INDEX, fullIndex, false);
    }
    
    /**
     * Whether field tracking is enabled
     */
    public static final 
    Attribute ENABLE_FIELD_TRACKING =
        DEFINITION.getAttribute("enableFieldTracking");
    
    /**
     * Whether field detail tracking is enabled
     */
    public static final 
    Attribute ENABLE_FIELD_DETAIL_TRACKING =
        DEFINITION.getAttribute("enableFieldDetailTracking");
    /**
     * get the flag indicating field detail tracking is enabled or not
     */
    public Boolean isEnableFieldDetailTracking()
    {
        return (Boolean)getValue(ENABLE_FIELD_DETAIL_TRACKING, false);
    }
    
    /**
     * get the flag indicating field tracking is enabled or not
     */
    public Boolean isEnableFieldTracking()
    {
        return (Boolean)getValue(ENABLE_FIELD_TRACKING, false);
    }
    /**
     * set field detail tracking flag
     */
    public void setEnableFieldDetailTracking(Boolean enabled)
    {
        setValue(ENABLE_FIELD_DETAIL_TRACKING, enabled, false);
    }
    
    /**
     * set field tracking flag
     */
    public void setEnableFieldTracking(Boolean enabled)
    {
        setValue(ENABLE_FIELD_TRACKING, enabled, false);
    }
    public static final 
    Attribute INSERT_ONLY =
        DEFINITION.getAttribute("insertOnly");
    public Boolean isInsertOnly()
    {
        return (Boolean)getValue(INSERT_ONLY, false);
    }
    public void setInsertOnly(Boolean insertOnly)
    {
        setValue(INSERT_ONLY, insertOnly, false);
    }
    public static final 
    Attribute BATCH_SIZE =
        DEFINITION.getAttribute("batchSize");
    /**
     * Null when no batch size has been set.
     */
    public Integer getBatchSize()
    {
        return (Integer)getValue(BATCH_SIZE, false);
    }
    public void setBatchSize(Integer batchSize)
    {
        setValue(BATCH_SIZE, batchSize, false);
    }
}
