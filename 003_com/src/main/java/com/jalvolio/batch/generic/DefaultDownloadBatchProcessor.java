/*
 * Builds the download of a table from its allowed attributes when the definition gives no columns;
 * otherwise it defers to the inherited download driven by the definition. Settings that are
 * missing default to reference codes and currency codes, so a null definition downloads codes.
 */
package com.jalvolio.batch.generic;

import com.jalvolio.exception.DownloadException;
import com.jalvolio.file.download.DownloadColumn;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The standard download of a table: the columns of the table, with values in the download format
 * of their attributes (reference codes or display values, currency codes or not, as the
 * definition says), unless the definition has columns of its own. Downloads only.
 */
public class DefaultDownloadBatchProcessor extends GenericInsertUpdateBatchProcessor
{
    public Message getName()
    {
        return MessageAdministration.DEFAULT_DOWNLOAD_BATCH_PROCESSOR;
    }

    public DownloadData download(BatchUploadDefinition batchDefn, BaseTable table) throws DownloadException
    {
        // Any column definition at all switches to the inherited download, and the table's own
        // attributes are then ignored.
        if (batchDefn != null && !batchDefn.getColumnDefinitions().isEmpty())
        {
            return super.download(batchDefn, table);
        }
        // Only the exact value "display" selects display values; null or any other text keeps
        // reference codes.
        boolean useReference = batchDefn == null || !ObjectUtil.equals("display", batchDefn.getDownloadReference());
        // Currency is downloaded unless the definition explicitly holds false.
        boolean downloadCurrency = batchDefn == null || batchDefn.isDownloadCurrency() == null
            || batchDefn.isDownloadCurrency().booleanValue();
        List<DownloadColumn> columns = new ArrayList<DownloadColumn>();
        for (Attribute attribute : table.getAttributes())
        {
            // Attributes that are not allowed are left out entirely, so the download may have
            // fewer columns than the table has attributes.
            if (attribute.isAllowed())
            {
                columns.add(new DownloadColumn(table.getColumnLabel(attribute), getDownloadAttributeFormat(attribute),
                    attribute, useReference, downloadCurrency));
            }
        }
        return table.getDownloadData(columns);
    }
}
