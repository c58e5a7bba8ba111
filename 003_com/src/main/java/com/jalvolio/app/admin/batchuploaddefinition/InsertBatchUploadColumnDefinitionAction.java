/*
 * An InsertAction bound to BatchUploadColumnDefinition.DEFINITION that adds no behaviour of its
 * own, so a column is inserted exactly as any other object is.
 */
package com.jalvolio.app.admin.batchuploaddefinition;

import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.ui.action.InsertAction;

/**
 * Adds a column to a batch upload definition; registered on its own so the groups allowed to change
 * the columns of a definition can be configured apart from other inserts.
 */
public class InsertBatchUploadColumnDefinitionAction extends InsertAction
{
    public InsertBatchUploadColumnDefinitionAction()
    {
        super(BatchUploadColumnDefinition.DEFINITION);
    }
}
