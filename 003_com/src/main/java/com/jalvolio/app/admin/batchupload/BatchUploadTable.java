/*
 * Builds the list of batch uploads with the id, description, definition, status, progress, the
 * four insert and update counts, and who created each upload and when. Unlike the row and audit
 * tables, it keeps its insert action.
 */
package com.jalvolio.app.admin.batchupload;

import com.jalvolio.model.BatchUpload;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of the batch uploads with their status and row counts.
 */
public class BatchUploadTable extends BaseTable
{
    public BatchUploadTable()
    {
        super(BatchUpload.DEFINITION);
        addColumn(BatchUpload.ID, true);
        addColumn(BatchUpload.DESCRIPTION);
        addColumn(BatchUpload.UPLOAD_DEFINITION);
        addColumn(BatchUpload.STATUS);
        addColumn(BatchUpload.PERCENT_COMPLETE);
        addColumn(BatchUpload.INSERTS_COUNT);
        addColumn(BatchUpload.UPDATES_COUNT);
        addColumn(BatchUpload.INSERT_ERRORS_COUNT);
        addColumn(BatchUpload.UPDATE_ERRORS_COUNT);
        addColumn(BatchUpload.CREATED_BY);
        addColumn(BatchUpload.CREATION_DATE);
    }
}
