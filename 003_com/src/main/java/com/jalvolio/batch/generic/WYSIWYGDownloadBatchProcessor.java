/*
 * Ignores the definition and any column settings, and lets the table produce its download as
 * displayed.
 */
package com.jalvolio.batch.generic;

import com.jalvolio.exception.DownloadException;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.ui.table.BaseTable;

/**
 * Downloads a table as it is shown ("what you see is what you get"): its columns, labels and
 * formatted values. A definition is not needed. Downloads only.
 */
public class WYSIWYGDownloadBatchProcessor extends GenericInsertUpdateBatchProcessor
{
    public Message getName()
    {
        return MessageAdministration.WYSIWYG_DOWNLOAD_BATCH_PROCESSOR;
    }

    public DownloadData download(BatchUploadDefinition batchDefn, BaseTable table) throws DownloadException
    {
        // The definition is never consulted, so a null definition is accepted.
        return table.getDownloadData(false);
    }
}
