/*
 * Turns DownloadData into a PDF table built in memory. The columns are the header columns followed
 * by one per currency column. Each row writes its values, formatted by their column's Format, then
 * its currency codes, then empty cells as padding so the next row starts in the first column.
 */
package com.jalvolio.file.pdf;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.DownloadException;
import com.jalvolio.file.download.AbstractDownloadHandler;
import com.jalvolio.file.download.DownloadColumn;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.file.download.DownloadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.Format;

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
import java.util.Iterator;
import java.util.List;

/**
 * Writes the download as a PDF table (title, a header row of labels, one row per object) on the
 * paper size the data asks for (A4 landscape by default).
 */
public class PDFDownloadHandler extends AbstractDownloadHandler
{
    private static final Font TITLE_FONT = new Font(Font.HELVETICA, 10, Font.BOLD, Color.BLACK);
    private static final Font HEADER_FONT = new Font(Font.HELVETICA, 8, Font.BOLD, Color.BLACK);
    private static final Font CELL_FONT = new Font(Font.HELVETICA, 7, Font.NORMAL, Color.DARK_GRAY);

    @Override
    protected String getContentType()
    {
        return "application/pdf";
    }

    @Override
    protected byte[] toBytes(String title, DownloadData data) throws DownloadException
    {
        // A paper size set on the data wins. The margins are 20 points on each side.
        Rectangle pageSize = data.getPdfPaperSize() != null ? data.getPdfPaperSize() : PageSize.A4.rotate();
        Document doc = new Document(pageSize, 20, 20, 20, 20);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            PdfWriter.getInstance(doc, baos);
            doc.open();
            if (title != null) {
                doc.add(new Paragraph(title, TITLE_FONT));
                // A blank paragraph serves as a spacer line between the title and the table.
                doc.add(new Paragraph(" "));
            }
            List<DownloadColumn> header = data.getHeader();
            int numCurrency = data.getCurrencyColumns() == null ? 0 : data.getCurrencyColumns().size();
            // At least one column, so an empty header still gives a valid table; for example, 3
            // header columns and 2 currency columns give 5.
            int numColumns = Math.max(1, header.size() + numCurrency);
            PdfPTable table = new PdfPTable(numColumns);
            table.setWidthPercentage(100);
            table.setHeaderRows(1);
            // Formats are kept by position, so each value can be formatted by the column it falls
            // in.
            Format[] formats = new Format[header.size()];
            int col = 0;
            for (DownloadColumn column : header) {
                formats[col++] = column.getFormat();
                table.addCell(headerCell(new Message(column.getLabel()).getTranslatedText()));
            }
            if (numCurrency > 0) {
                for (com.jalvolio.metadata.Attribute currency : data.getCurrencyColumns()) {
                    table.addCell(headerCell(currency.getColumnLabel().getTranslatedText()));
                }
            }
            // With no columns at all, one empty header cell fills the single column.
            if (header.isEmpty() && numCurrency == 0) {
                table.addCell(headerCell(""));
            }
            Iterator<DownloadRow> rows = data.iterator();
            while (rows.hasNext()) {
                DownloadRow row = rows.next();
                int cells = 0;
                col = 0;
                for (Object value : row.getValues()) {
                    // Values beyond the header columns get no format.
                    Format format = col < formats.length ? formats[col] : null;
                    // Currency amounts are formatted as plain numbers; their codes go into the
                    // currency columns instead.
                    String text = value instanceof CurrencyAmount
                        ? getStringValue(((CurrencyAmount) value).doubleValue(), format) : getStringValue(value, format);
                    table.addCell(new PdfPCell(new Phrase(text, CELL_FONT)));
                    col++;
                    cells++;
                }
                if (row.getCurrencyCodes() != null) {
                    for (String code : row.getCurrencyCodes()) {
                        table.addCell(new PdfPCell(new Phrase(code, CELL_FONT)));
                        cells++;
                    }
                }
                // Pads short rows with empty cells; for example, 5 columns with 3 values and 1
                // code add one empty cell.
                for (; cells < numColumns; cells++) {
                    table.addCell(new PdfPCell(new Phrase("", CELL_FONT)));
                }
            }
            doc.add(table);
            // The document is closed only on success, and the bytes are read afterwards because
            // the writer completes the PDF on close.
            doc.close();
        } catch (DocumentException e) {
            throw new DownloadException(e);
        }
        return baos.toByteArray();
    }

    private static PdfPCell headerCell(String text)
    {
        PdfPCell cell = new PdfPCell(new Phrase(text, HEADER_FONT));
        cell.setBackgroundColor(new Color(0xE0, 0xE0, 0xE0));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    @Override
    public String getFileNameExtension()
    {
        return ".pdf";
    }
}
