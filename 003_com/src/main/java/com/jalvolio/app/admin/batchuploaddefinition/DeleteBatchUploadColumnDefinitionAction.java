/*
 * A DeleteAction bound to BatchUploadColumnDefinition.DEFINITION that adds no behaviour of its
 * own, so a column is deleted exactly as any other object is.
 */
package com.jalvolio.app.admin.batchuploaddefinition;

import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.ui.action.DeleteAction;

/**
 * Removes columns from a batch upload definition; registered on its own so the groups allowed to
 * change the columns of a definition can be configured apart from other deletes.
 */
public class DeleteBatchUploadColumnDefinitionAction extends DeleteAction
{
    public DeleteBatchUploadColumnDefinitionAction()
    {
        super(BatchUploadColumnDefinition.DEFINITION);
    }
}
