/*
 * Default table of batch upload definitions with four columns: name, description, object class
 * name and definition type; it adds no queries or actions.
 */
package com.jalvolio.app.admin.batchuploaddefinition;

import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of the batch upload definitions.
 */
public class BatchUploadDefinitionTable extends BaseTable
{
    public BatchUploadDefinitionTable()
    {
        super(BatchUploadDefinition.DEFINITION);
        addColumn(BatchUploadDefinition.DEFINITION_NAME, true);
        addColumn(BatchUploadDefinition.DESCRIPTION);
        addColumn(BatchUploadDefinition.OBJECT_CLASS_NAME);
        addColumn(BatchUploadDefinition.DEFINITION_TYPE);
    }
}
