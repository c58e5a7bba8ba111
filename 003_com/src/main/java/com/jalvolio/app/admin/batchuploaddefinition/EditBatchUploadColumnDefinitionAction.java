/*
 * An EditAction bound to BatchUploadColumnDefinition.DEFINITION that adds no behaviour of its own,
 * so a column is edited exactly as any other object is.
 */
package com.jalvolio.app.admin.batchuploaddefinition;

import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.ui.action.EditAction;

/**
 * Edits a column of a batch upload definition; registered on its own so the groups allowed to change
 * the columns of a definition can be configured apart from other edits.
 */
public class EditBatchUploadColumnDefinitionAction extends EditAction
{
    public EditBatchUploadColumnDefinitionAction()
    {
        super(BatchUploadColumnDefinition.DEFINITION);
    }
}
