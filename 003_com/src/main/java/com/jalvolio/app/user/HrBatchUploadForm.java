/*
 * Batch upload form for HR files that adds, after the superclass controls, a read-only control
 * showing the upload's directives.
 */
package com.jalvolio.app.user;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.model.BatchUpload;

/**
 * Upload form of the HR batch uploads: a row of the file creates or updates a user and its employee
 * record, so the form shows the rows that were skipped as well as the created and updated ones.
 */
public class HrBatchUploadForm extends BatchUploadForm
{
    public HrBatchUploadForm()
    {
        super();
    }

    /**
     * Besides the skipped rows, the HR upload shows its file directives.
     */
    @Override
    protected void addAdditionalControls()
    {
        super.addAdditionalControls();
        addControl(BatchUpload.DIRECTIVES).setEditable(false);
    }
}
