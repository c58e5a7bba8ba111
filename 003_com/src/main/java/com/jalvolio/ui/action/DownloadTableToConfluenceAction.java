/*
 * Builds Confluence wiki table markup in a StringBuffer and downloads it as a .txt file.
 * actionPerformed drives the whole export itself. It starts the document, reads the rows from the
 * loaded table or from the query, and finishes with closeDocument. It then hands the UTF-8 bytes
 * to the application as a download command. Cells arrive either as whole rows through addRow or
 * one at a time through addValue; the single cells are buffered and written at close.
 */
package com.jalvolio.ui.action;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Downloads the rows of a table as a table in Confluence wiki markup, ready to paste in a wiki
 * page: a "||label||label||" header line, then a "|value|value|" line per row.
 */
public class DownloadTableToConfluenceAction extends DownloadTableAction {

    private StringBuffer _markup;

    /**
     * Cells given through addValue, one array per row index, written after the rows added
     * directly.
     */
    private final List<String[]> _pendingRows = new ArrayList<String[]>();

    public DownloadTableToConfluenceAction(BaseTable table) {
        super(Message.DOWNLOAD_TO_CONFLUENCE, Message.DOWNLOAD_TO_CONFLUENCE,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "confluence"), table);
    }

    @Override
    protected String getContentType() {
        return "text/plain";
    }

    @Override
    protected String getDownloadType() {
        return "wiki";
    }

    @Override
    protected String getFileName() {
        return getTable().getBaseDownloadFilename() + ".txt";
    }

    /**
     * Writes the markup of all the rows and downloads it.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        BaseTable table = getTable();
        // An empty table gives an information message instead of an empty file.
        if (table.getTotalRowCount() == 0) {
            new MessageDialog(Message.INFORMATION, Message.THERE_ARE_NO_ROWS_TO_DOWNLOAD, Buttons.OK).setVisible(true);
            return;
        }
        try {
            setupDocument(table.getBaseDownloadFilename());
            // When the table has loaded every row, the rows are read from the table after moving
            // it to its first page; otherwise addDataFromQuery fetches them.
            if (table.isAllDataFetched()) {
                if (table.getPage() != 0) {
                    table.setPage(0);
                }
                addDataFromTable();
            } else {
                addDataFromQuery();
            }
            closeDocument();
        } catch (RMException e) {
            new MessageDialog(Message.ERROR, Message.AN_ERROR_OCCURRED_WHILE_DOWNLOADING_THE_FILE, Buttons.OK).setVisible(true);
            return;
        }
        byte[] bytes = getBytesToDownload();
        // The download command is queued on the application together with the content type, file
        // name and byte length.
        Application.getInstance().enqueueCommand(
                new DownloadFileCommand(new ByteArrayInputStream(bytes), getContentType(), getFileName(), bytes.length));
    }

    @Override
    protected void setupDocument(String name) throws RMException {
        _markup = new StringBuffer();
        _pendingRows.clear();
    }

    @Override
    protected void addHeader() {
        _markup.append("||");
        for (String label : getColumnNames()) {
            // Header cells are wrapped in double pipes: labels A and B give ||A||B||.
            _markup.append(escape(label)).append("||");
        }
        _markup.append("\n");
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
                columns[col] = value == null ? "" : value.toString();
            }
            addRow(columns);
        }
    }

    @Override
    protected void addValue(int row, int column, Object value, int alignment) {
        while (_pendingRows.size() <= row) {
            _pendingRows.add(new String[getTable().getAttributes().size()]);
        }
        _pendingRows.get(row)[column] = value == null ? "" : value.toString();
    }

    @Override
    protected void addRow(String[] rowDataArray) {
        _markup.append("|");
        for (String value : rowDataArray) {
            String cell = escape(value);
            // An empty cell is written as a space so that two pipes never meet and read as header
            // markup: values x and an empty string give |x| |.
            _markup.append(cell.length() == 0 ? " " : cell).append("|");
        }
        _markup.append("\n");
    }

    @Override
    protected void closeDocument() {
        for (String[] row : _pendingRows) {
            addRow(row);
        }
        _pendingRows.clear();
    }

    @Override
    protected byte[] getBytesToDownload() {
        // Needs setupDocument first; the markup is encoded as UTF-8 on each call.
        return _markup.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Keeps a value from breaking the table: pipes are escaped and line breaks become wiki line
     * breaks.
     */
    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        // Carriage-return pairs are replaced before lone newlines, so a\r\nb gives a single wiki
        // break, a\\b, instead of leaving a stray carriage return; a|b becomes a\|b.
        return value.replace("|", "\\|").replace("\r\n", "\\\\").replace("\n", "\\\\");
    }
}
