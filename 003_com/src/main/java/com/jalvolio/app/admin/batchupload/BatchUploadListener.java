/*
 * Keeps a batch upload's counters and status in step when one of its row records is corrected
 * through a form, and refreshes a table once the surrounding transaction completes. When the form
 * is saved, the row record named by the stored id is reloaded. If it was neither created nor
 * already updated, it is marked updated, and its parent upload moves one count from update errors
 * to updates and recomputes its status. The table passed in at construction is refreshed through
 * the after-completion callback, whatever completion status is passed in.
 */
package com.jalvolio.app.admin.batchupload;

import com.ibm.emptoris.tx.synchronization.AfterCompletionSynchronizationTask;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadObject;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormListener;
import com.jalvolio.ui.table.BaseTable;

import org.springframework.transaction.annotation.Transactional;

class BatchUploadListener implements FormListener, AfterCompletionSynchronizationTask {
    long _batchUploadObjectId = 0;
    BaseTable _table;

    /**
     * The id is unboxed into a primitive long, so it must not be null.
     */
    BatchUploadListener(Long batchUploadObjectId, BaseTable table) {
        super();
        _batchUploadObjectId = batchUploadObjectId;
        _table = table;
    }

    @Override
    public void formModeChanged(BaseForm form) {
    }

    @Override
    public void formObjectSet(BaseForm form) {
    }

    @Override
    public void formReplaced(BaseForm oldForm, BaseForm newForm) {
    }

    @Override
    public void formSaved(BaseForm form) {
        try {
            correctBatchUploadStatus();
        } catch (RMException e) {
        }
    }

    @Transactional(rollbackFor = Throwable.class)
    protected void correctBatchUploadStatus() throws RMException {
        BatchUploadObject batchUploadObject = BatchUploadObject.findByKey(_batchUploadObjectId);
        // A corrected error row counts as a successful update
        if (!"created".equalsIgnoreCase(batchUploadObject.getStatus())
                        && !"updated".equalsIgnoreCase(batchUploadObject.getStatus())) {
            batchUploadObject.setErrorMessage("");
            batchUploadObject.setStatus("updated");

            BatchUpload batchUpload = batchUploadObject.getBatchUpload();
            // Example: with 3 update errors, 10 updates and 0 insert errors, the upload becomes 2,
            // 11 and 0, and the non-zero sum gives uploaded_with_errors; with 1 update error
            // instead, the sum drops to 0 and the status becomes success.
            int updateErrorsCount = batchUpload.getUpdateErrorsCount() - 1;
            int updateCount = batchUpload.getUpdatesCount() + 1;
            int createErrorCount = batchUpload.getInsertErrorsCount();
            batchUpload.setUpdateErrorsCount(updateErrorsCount);
            batchUpload.setUpdatesCount(updateCount);
            batchUpload.setInsertErrorsCount(createErrorCount);
            if (createErrorCount + updateErrorsCount == 0) {
                batchUpload.setStatus("success");
            } else {
                batchUpload.setStatus("uploaded_with_errors");
            }
            batchUpload.saveOrUpdate();
            batchUploadObject.saveOrUpdate();
        }
    }

    @Override
    public void formRelatedDataChanged(BaseForm form) {
    }

    @Override
    public void formDeleted(BaseForm form) {
    }

    @Override
    public void formCancelled(BaseForm form) {
    }

    public void afterCompletion(int status) {
        _table.refresh();
    }
}
