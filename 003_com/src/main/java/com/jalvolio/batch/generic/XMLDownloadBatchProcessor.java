/*
 * Walks rows 0 up to the table's total row count and appends the export element of each exportable
 * object under a single "export" root. The result is returned as XML download data, whatever the
 * definition says.
 */
package com.jalvolio.batch.generic;

import com.jalvolio.config.importexport.Exportable;
import com.jalvolio.exception.DownloadException;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.file.download.XMLDownloadData;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.xml.Element;

/**
 * Exports the objects of a table of an exportable type as XML, each with the components it refers
 * to, under one root element. Downloads only, as XML files.
 */
public class XMLDownloadBatchProcessor extends GenericInsertUpdateBatchProcessor
{
    public Message getName()
    {
        return MessageAdministration.XML_DOWNLOAD_BATCH_PROCESSOR;
    }

    public DownloadData download(BatchUploadDefinition batchDefn, BaseTable table) throws DownloadException
    {
        Element root = new Element("export");
        // The total row count is read once, before the loop.
        int rows = table.getTotalRowCount();
        for (int row = 0; row < rows; row++)
        {
            Persistent object = table.getObject(row);
            // Objects that are not Exportable, including null ones, are skipped without notice. A
            // table of a type that cannot be exported therefore yields an empty export root.
            if (object instanceof Exportable)
            {
                root.addChild(((Exportable) object).export());
            }
        }
        return new XMLDownloadData(root);
    }
}
