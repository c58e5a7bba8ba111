/*
 * Builds a form over the upload row definition showing the row's upload, object id, status, error
 * message and creation date. Every control is made non-editable, so a row can only be viewed.
 */
package com.jalvolio.app.admin.batchupload;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.BatchUploadObject;
import com.jalvolio.ui.form.BaseForm;

/**
 * Read-only form of one row of a batch upload: its upload, the object it created or updated, its
 * status and the error of a failed row.
 */
public class BatchUploadObjectForm extends BaseForm
{
    public BatchUploadObjectForm()
    {
        super(BatchUploadObject.DEFINITION);
        addGroup(Message.GENERAL_INFO);
        addControl(BatchUploadObject.BATCH_UPLOAD).setEditable(false);
        addControl(BatchUploadObject.OBJECT_ID).setEditable(false);
        addControl(BatchUploadObject.STATUS).setEditable(false);
        addControl(BatchUploadObject.ERROR_MESSAGE).setEditable(false);
        addControl(BatchUploadObject.CREATION_DATE).setEditable(false);
    }
}
