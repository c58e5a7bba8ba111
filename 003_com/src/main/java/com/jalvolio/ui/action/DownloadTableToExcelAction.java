/*
 * Builds an XLSX workbook in memory with Apache POI. setupDocument creates the workbook, one sheet
 * and a right-aligned style, and addHeader fills sheet row 0 with bold labels. Data is written
 * cell by cell through addValue or as whole rows through addRow. closeDocument serialises the
 * workbook into the bytes that getBytesToDownload returns. Table row n lands on sheet row n + 1
 * because the header takes row 0.
 */
package com.jalvolio.ui.action;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Downloads the rows of a table as a spreadsheet: a header row of the column labels, then a row
 * per table row; numbers and amounts stay numeric and right aligned.
 */
public class DownloadTableToExcelAction extends DownloadTableAction {

    private XSSFWorkbook _workbook;

    private Sheet _sheet;

    /**
     * One shared style for all right-aligned cells, created once per workbook rather than once per
     * cell.
     */
    private CellStyle _rightAligned;

    private byte[] _bytes;

    public DownloadTableToExcelAction(BaseTable table) {
        super(Message.DOWNLOAD_TO_EXCEL, Message.DOWNLOAD_TO_EXCEL,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "excel"), table);
    }

    public DownloadTableToExcelAction(BaseTable table, String fileName) {
        super(Message.DOWNLOAD_TO_EXCEL, Message.DOWNLOAD_TO_EXCEL,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "excel"), table, fileName);
    }

    @Override
    protected String getContentType() {
        return "application/msexcel";
    }

    @Override
    protected void setupDocument(String name) throws RMException {
        _workbook = new XSSFWorkbook();
        // Characters a sheet name may not contain become spaces, and the name is cut to the
        // 31-character limit: "Orders: 1/2" gives "Orders  1 2"; an empty result falls back to
        // Sheet1.
        String sheetName = name.replaceAll("[\\\\/?*\\[\\]:]", " ");
        if (sheetName.length() > 31) {
            sheetName = sheetName.substring(0, 31);
        }
        _sheet = _workbook.createSheet(sheetName.length() == 0 ? "Sheet1" : sheetName);
        _rightAligned = _workbook.createCellStyle();
        _rightAligned.setAlignment(CellStyle.ALIGN_RIGHT);
        _bytes = null;
    }

    @Override
    protected void addHeader() {
        Row header = _sheet.createRow(0);
        // The bold style is built once per header and shared by all of its cells.
        CellStyle bold = _workbook.createCellStyle();
        Font font = _workbook.createFont();
        font.setBold(true);
        bold.setFont(font);
        String[] labels = getColumnNames();
        for (int col = 0; col < labels.length; col++) {
            Cell cell = header.createCell(col);
            cell.setCellValue(labels[col]);
            cell.setCellStyle(bold);
        }
    }

    @Override
    protected void addDataFromTable() throws RMException {
        addHeader();
        BaseTable table = getTable();
        int numRows = table.getTotalRowCount();
        int numCols = table.getAttributes().size();
        for (int row = 0; row < numRows; row++) {
            for (int col = 0; col < numCols; col++) {
                Attribute attribute = table.getAttribute(col);
                // Numeric and currency columns pass alignment 2, which addValue turns into the
                // right-aligned style; other columns pass 0 and keep the default style.
                int alignment = (attribute.isNumeric() || attribute.isCurrency()) ? 2 : 0;
                addValue(row, col, processAttributeOnTable(row, col), alignment);
            }
        }
    }

    /**
     * Writes a value in the cell of a data row (the header row being row 0 of the sheet).
     */
    @Override
    protected void addValue(int row, int column, Object value, int alignment) {
        Row sheetRow = _sheet.getRow(row + 1);
        // Reuse the sheet row if an earlier cell of the same table row already created it.
        if (sheetRow == null) {
            sheetRow = _sheet.createRow(row + 1);
        }
        Cell cell = sheetRow.createCell(column);
        // Numbers become numeric cells via doubleValue; dates are stored as their toString text,
        // Messages as their translated text, and null as an empty string.
        if (value instanceof Number) {
            cell.setCellValue(((Number) value).doubleValue());
        } else if (value instanceof Date) {
            cell.setCellValue(value.toString());
        } else if (value instanceof Message) {
            cell.setCellValue(((Message) value).getTranslatedText());
        } else {
            cell.setCellValue(value == null ? "" : value.toString());
        }
        if (alignment == 2) {
            cell.setCellStyle(_rightAligned);
        }
    }

    /**
     * Appends a row of texts after the last row of the sheet.
     */
    @Override
    protected void addRow(String[] rowDataArray) {
        // Placed after the last row in the sheet, whatever row indexes earlier cells used.
        Row sheetRow = _sheet.createRow(_sheet.getLastRowNum() + 1);
        for (int col = 0; col < rowDataArray.length; col++) {
            sheetRow.createCell(col).setCellValue(rowDataArray[col]);
        }
    }

    @Override
    protected void closeDocument() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            _workbook.write(out);
            // Write, then close; an IOException from either becomes an unchecked
            // RMRuntimeException, and no bytes are kept.
            _workbook.close();
        } catch (IOException e) {
            throw new RMRuntimeException(e);
        }
        _bytes = out.toByteArray();
    }

    @Override
    protected byte[] getBytesToDownload() {
        // Null until closeDocument has run.
        return _bytes;
    }
}
