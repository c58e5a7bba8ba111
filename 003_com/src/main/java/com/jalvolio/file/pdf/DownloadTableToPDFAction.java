/*
 * Builds a PDF of a table's rows in memory for download. setupDocument opens a document and
 * prepares a table with one column per attribute. addDataFromTable writes the header cells at once
 * but collects each value by row and column in _pendingRows; closeDocument then appends those
 * rows, writes the title, a timestamp and the table, and keeps the bytes for getBytesToDownload.
 * The calls must come in this order, since each step uses the fields set by the one before.
 */
package com.jalvolio.file.pdf;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.DownloadTableAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Downloads the rows of a table as a PDF document: the name of the table as title, then a table
 * with a header of the column labels and a line per table row, on the paper size chosen for the
 * table (Letter when none was).
 */
public class DownloadTableToPDFAction extends DownloadTableAction
{
    private static final Font TITLE_FONT = new Font(Font.HELVETICA, 10, Font.BOLD, Color.BLACK);
    private static final Font HEADER_FONT = new Font(Font.HELVETICA, 8, Font.BOLD, Color.BLACK);
    private static final Font CELL_FONT = new Font(Font.HELVETICA, 7, Font.NORMAL, Color.DARK_GRAY);

    private ByteArrayOutputStream _out;
    private Document _document;
    private PdfPTable _pdfTable;
    private String _title;

    /** The cells of the rows written value by value, by row. */
    private final List<PdfPCell[]> _pendingRows = new ArrayList<PdfPCell[]>();

    /**
     * The finished PDF. Only closeDocument sets it and setupDocument clears it, so it is null
     * until the document is closed.
     */
    private byte[] _bytes;

    public DownloadTableToPDFAction(BaseTable table)
    {
        super(Message.DOWNLOAD_TO_PDF, Message.DOWNLOAD_TO_PDF, BaseImage.getImage(ResourcePath.IMAGE_ICON, "pdf"), table);
    }

    protected String getContentType()
    {
        return "application/pdf";
    }

    protected String getDownloadType()
    {
        return "pdf";
    }

    protected void setupDocument(String name) throws RMException
    {
        Rectangle paperSize = getTable().getPdfPaperSize();
        _out = new ByteArrayOutputStream();
        _document = new Document(paperSize == null ? PageSize.LETTER : paperSize);
        _title = name;
        // Clears the state of an earlier download so the action can be run again.
        _pendingRows.clear();
        _bytes = null;
        try
        {
            // Binding the writer before open sends all of the document's output into _out.
            PdfWriter.getInstance(_document, _out);
        }
        catch (DocumentException e)
        {
            throw new RMException(e);
        }
        _document.open();
        // At least one column, because PdfPTable needs a positive column count; the single header
        // row repeats on every page.
        _pdfTable = new PdfPTable(Math.max(1, getTable().getAttributes().size()));
        _pdfTable.setWidthPercentage(100);
        _pdfTable.setHeaderRows(1);
    }

    protected void addHeader()
    {
        for (String label : getColumnNames())
        {
            PdfPCell cell = new PdfPCell(new Phrase(label, HEADER_FONT));
            cell.setBackgroundColor(Color.LIGHT_GRAY);
            _pdfTable.addCell(cell);
        }
    }

    protected void addDataFromTable() throws RMException
    {
        addHeader();
        BaseTable table = getTable();
        int numRows = table.getTotalRowCount();
        int numCols = table.getAttributes().size();
        for (int row = 0; row < numRows; row++)
        {
            for (int col = 0; col < numCols; col++)
            {
                addValue(row, col, processAttributeOnTable(row, col), Element.ALIGN_LEFT);
            }
        }
    }

    /**
     * Keeps a value for the row it belongs to; the rows are added when the document is closed.
     */
    protected void addValue(int row, int column, Object value, int alignment)
    {
        // Grows the row list up to this row, with each new row sized to the attribute count; for
        // example, a first value for row 2 adds rows 0, 1 and 2. The column must be below that
        // count.
        while (_pendingRows.size() <= row)
        {
            _pendingRows.add(new PdfPCell[getTable().getAttributes().size()]);
        }
        PdfPCell cell = new PdfPCell(new Phrase(toText(value), CELL_FONT));
        cell.setHorizontalAlignment(alignment);
        _pendingRows.get(row)[column] = cell;
    }

    protected void addRow(String[] rowDataArray)
    {
        for (String value : rowDataArray)
        {
            // Adds cells straight to the table, ahead of any pending rows, which go in only at
            // closeDocument.
            _pdfTable.addCell(new PdfPCell(new Phrase(toText(value), CELL_FONT)));
        }
    }

    protected void closeDocument()
    {
        for (PdfPCell[] row : _pendingRows)
        {
            for (PdfPCell cell : row)
            {
                // Each gap gets an empty cell, so every row fills all columns and the next row
                // starts in the first column.
                _pdfTable.addCell(cell == null ? new PdfPCell(new Phrase("", CELL_FONT)) : cell);
            }
        }
        _pendingRows.clear();
        try
        {
            // The title and timestamp are added before the table, so they appear above it even
            // though the table was built first.
            _document.add(new Paragraph(_title, TITLE_FONT));
            _document.add(new Paragraph(new Date().toString(), CELL_FONT));
            _document.add(_pdfTable);
        }
        catch (DocumentException e)
        {
            throw new RMRuntimeException(e);
        }
        finally
        {
            // Closing in finally ends the document even when adding fails.
            _document.close();
        }
        // Read only after close, when the writer has flushed the whole PDF into _out.
        _bytes = _out.toByteArray();
    }

    protected byte[] getBytesToDownload()
    {
        return _bytes;
    }

    private static String toText(Object value)
    {
        // Null becomes an empty cell, and a Message is shown translated.
        if (value == null)
            return "";
        if (value instanceof Message)
            return ((Message) value).getTranslatedText();
        return value.toString();
    }
}
