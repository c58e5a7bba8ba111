/*
 * Builds a delimited text file with TextWorkbook from DownloadData. The first row holds translated
 * labels for the header columns followed by the currency columns. Each data row holds the
 * formatted values followed by that row's currency codes.
 */
package com.jalvolio.file.download;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.file.text.TextWorkbook;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.Format;

import java.util.Iterator;
import java.util.List;

/**
 * Writes the download as delimited text: one label row, then one line per row, with the currency
 * codes after the values.
 */
public class TextDownloadHandler extends AbstractDownloadHandler
{
    private final String _delimiter;

    public TextDownloadHandler(String delimiter)
    {
        _delimiter = delimiter;
    }

    @Override
    protected String getContentType()
    {
        return "text/plain";
    }

    @Override
    protected byte[] toBytes(String title, DownloadData data)
    {
        TextWorkbook workbook = new TextWorkbook(_delimiter);
        List<DownloadColumn> header = data.getHeader();
        // Missing currency columns count as none, so the label row then holds just the header
        // labels.
        int numCurrency = data.getCurrencyColumns() == null ? 0 : data.getCurrencyColumns().size();
        // Each data row later gets an array of this same length: header columns, then currency
        // columns; formats are kept only for the header columns.
        String[] labels = new String[header.size() + numCurrency];
        Format[] formats = new Format[header.size()];
        int col = 0;
        for (DownloadColumn column : header) {
            formats[col] = column.getFormat();
            labels[col++] = new Message(column.getLabel()).getTranslatedText();
        }
        if (numCurrency > 0) {
            for (com.jalvolio.metadata.Attribute currency : data.getCurrencyColumns()) {
                labels[col++] = currency.getColumnLabel().getTranslatedText();
            }
        }
        workbook.addRow(labels);
        Iterator<DownloadRow> rows = data.iterator();
        while (rows.hasNext()) {
            DownloadRow row = rows.next();
            String[] values = new String[labels.length];
            col = 0;
            for (Object value : row.getValues()) {
                // Values beyond the header columns get no format and fall back to toString.
                Format format = col < formats.length ? formats[col] : null;
                if (value instanceof CurrencyAmount) {
                    // A CurrencyAmount is written as its plain number; its currency goes into a
                    // code column instead.
                    values[col] = getStringValue(((CurrencyAmount) value).doubleValue(), format);
                } else {
                    values[col] = getStringValue(value, format);
                }
                col++;
            }
            // Codes continue right after the last value; for example, two header columns and one
            // currency column give three labels, and the values 10.5 and "x" with code EUR become
            // the formatted 10.5, then x, then EUR.
            if (row.getCurrencyCodes() != null) {
                for (String code : row.getCurrencyCodes()) {
                    values[col++] = code;
                }
            }
            workbook.addRow(values);
        }
        return workbook.getContent();
    }

    @Override
    public String getFileNameExtension()
    {
        return ".txt";
    }
}
