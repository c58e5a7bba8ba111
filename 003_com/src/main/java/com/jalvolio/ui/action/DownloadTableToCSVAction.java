/*
 * Builds a CSV document in memory through opencsv. setupDocument starts a fresh writer; rows
 * arrive either whole through addRow or cell by cell through addValue. closeDocument writes the
 * buffered cells, closes the writer and keeps the UTF-8 bytes that getBytesToDownload returns. All
 * fields are reset per download, so one instance can serve several downloads in turn.
 */
package com.jalvolio.ui.action;

import au.com.bytecode.opencsv.CSVWriter;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the rows of a table as comma separated values: a line of the column labels, then a
 * line per table row.
 */
public class DownloadTableToCSVAction extends DownloadTableAction {

    private StringWriter _text;

    private CSVWriter _writer;

    /** The cells of the rows written value by value, by row. */
    private final List<String[]> _pendingRows = new ArrayList<String[]>();

    /**
     * Null until closeDocument has run.
     */
    private byte[] _bytes;

    public DownloadTableToCSVAction(BaseTable table) {
        super(Message.DOWNLOAD_TO_CSV, Message.DOWNLOAD_TO_CSV,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "csv"), table);
    }

    @Override
    protected String getContentType() {
        return "text/csv";
    }

    @Override
    protected String getDownloadType() {
        return "csv";
    }

    @Override
    protected void setupDocument(String name) throws RMException {
        _text = new StringWriter();
        _writer = new CSVWriter(_text);
        _pendingRows.clear();
        _bytes = null;
    }

    @Override
    protected void addHeader() {
        _writer.writeNext(getColumnNames());
    }

    @Override
    protected void addDataFromTable() throws RMException {
        addHeader();
        BaseTable table = getTable();
        int numRows = table.getTotalRowCount();
        int numCols = table.getAttributes().size();
        for (int row = 0; row < numRows; row++) {
            String[] columns = new String[numCols];
            for (int col = 0; col < numCols; col++) {
                Object value = processAttributeOnTable(row, col);
                // Null values become empty cells.
                columns[col] = value == null ? "" : value.toString();
            }
            addRow(columns);
        }
    }

    /**
     * Keeps a value for the row it belongs to; the row is written when the document is closed.
     */
    @Override
    protected void addValue(int row, int column, Object value, int alignment) {
        // The list grows until it reaches the row, and each new row is sized to the table's column
        // count: addValue for row 2 on an empty list adds rows 0, 1 and 2.
        while (_pendingRows.size() <= row) {
            _pendingRows.add(new String[getTable().getAttributes().size()]);
        }
        _pendingRows.get(row)[column] = value == null ? "" : value.toString();
    }

    @Override
    protected void addRow(String[] rowDataArray) {
        _writer.writeNext(rowDataArray);
    }

    @Override
    protected void closeDocument() {
        // Buffered rows follow any rows addRow already wrote, in row-index order; cells that were
        // never given a value stay null.
        for (String[] row : _pendingRows) {
            _writer.writeNext(row);
        }
        _pendingRows.clear();
        try {
            // Closing flushes the writer into the StringWriter before its text is read; an
            // IOException becomes an unchecked RMRuntimeException.
            _writer.close();
        } catch (IOException e) {
            throw new RMRuntimeException(e);
        }
        _bytes = _text.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected byte[] getBytesToDownload() {
        return _bytes;
    }
}
