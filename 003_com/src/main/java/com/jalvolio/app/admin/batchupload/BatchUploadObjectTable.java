/*
 * Lists the upload rows and overrides showForm. Only a row with the update-error status and an
 * object id opens the uploaded object itself, in edit mode, with a listener given the row id and
 * this table. Every other row opens its own read-only form.
 */
package com.jalvolio.app.admin.batchupload;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadObject;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of the rows of a batch upload: the object each row created or updated, its status and the
 * error of a failed row. Opening a row whose update failed opens the object itself for correction;
 * saving it then counts the row as updated (see BatchUploadListener).
 */
public class BatchUploadObjectTable extends BaseTable
{
    public BatchUploadObjectTable()
    {
        super(BatchUploadObject.DEFINITION);
        addColumn(BatchUploadObject.ID, true);
        addColumn(BatchUploadObject.OBJECT_ID);
        addColumn(BatchUploadObject.STATUS);
        addColumn(BatchUploadObject.ERROR_MESSAGE);
        addColumn(BatchUploadObject.CREATION_DATE);
        // Rows are written by the upload only.
        removeInsertAction();
    }

    @Override
    protected BaseForm showForm(int row) throws PersistenceException
    {
        BatchUploadObject uploadObject = (BatchUploadObject) getObject(row);
        // A row with the update-error status but no object id has nothing to open, so it also
        // falls back to the row form.
        if (!BatchUploadObject.BATCH_UPLOAD_OBJECT_UPDATE_ERROR.equals(uploadObject.getStatus())
                || uploadObject.getObjectId() == null)
        {
            return super.showForm(row);
        }

        // The object class comes from the upload's definition, and the object is found by the id
        // kept on the row.
        String className = uploadObject.getBatchUpload().getUploadDefinition().getObjectClassName();
        BusinessObjectDefinition<? extends Persistent> bod = BusinessObjectDefinition.getInstance(className);
        Persistent object = bod.findByKey(uploadObject.getObjectId());
        BaseForm form = createForm(object);
        form.setMode(FormMode.EDIT);
        form.addListener(new BatchUploadListener(uploadObject.getId(), this));
        showForm(form, row);
        return form;
    }
}
