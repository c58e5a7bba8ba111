/*
 * Export action for batch upload definitions whose description depends on where the action is
 * hosted. On a form it describes exporting that definition; on a table it describes exporting the
 * selected ones. The base reset runs after the description is set.
 */
package com.jalvolio.app.admin.batchupload.action;

import com.jalvolio.app.admin.group.ExportAction;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.BatchUploadDefinition;

public class ExportBatchUploadDefinitionAction extends ExportAction
{
    public ExportBatchUploadDefinitionAction()
    {
        super(BatchUploadDefinition.DEFINITION);
    }

    @Override
    public void resetState()
    {
        // A form takes precedence over a table; with neither, the description is left unchanged.
        if (getForm() != null)
        {
            setDescription(MessageAdministration.EXPORT_BATCH_UPLOAD_DEFINITION);
        }
        else if (getTable() != null)
        {
            setDescription(MessageAdministration.EXPORT_SELECTED_BATCH_UPLOAD_DEFINITION);
        }
        super.resetState();
    }
}
