package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;

public class BatchUploadColumnDefinition
    extends com.jalvolio.model.BatchUploadColumnDefinition
{
	/**
	 * replace: delete all collection references from the record
	 * and add the value in the batch file as the reference.
	 */
	public static final String COLUMN_USAGE_REPLACE = "replace";
	/**
	 * add: add the value in the batch file as the reference, without
	 * removing any references.
	 */
	public static final String COLUMN_USAGE_ADD = "add";
	/**
	 * remove: remove the value in the batch file from the collection
	 * of references.
	 */
	public static final String COLUMN_USAGE_REMOVE = "remove";

    public static final 
    Attribute COLLECTION_COLUMN_USAGE =
        DEFINITION.getAttribute("collectionColumnUsage");

    protected BatchUploadColumnDefinition()
    {
        super();
    }

    /**
     * The collection usage is stored in the inherited column usage, so both accessor pairs read
     * and write the same value.
     */
    public String getCollectionColumnUsage()
    {
        return super.getColumnUsage();
    }

    public void setCollectionColumnUsage(String collectionColumnUsage)
    {
        super.setColumnUsage(collectionColumnUsage);
    }
    
}
