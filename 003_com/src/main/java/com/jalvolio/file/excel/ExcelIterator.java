/*
 * Loads an Excel workbook with POI's WorkbookFactory, which tells .xls from .xlsx by content, and
 * walks the rows present in its first sheet. Each call to next builds an ExcelRow, converting the
 * cells one by one in getCellValue. When a header row is expected, the constructor consumes the
 * first row as the FileHeader of all later rows. The workbook stays open until close is called.
 */
package com.jalvolio.file.excel;

import com.jalvolio.file.FileException;
import com.jalvolio.file.FileHeader;
import com.jalvolio.file.FileIterator;
import com.jalvolio.file.FileRow;
import com.jalvolio.log.Logger;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Reads the rows of the first worksheet of an Excel file (.xls, or .xlsx). Numbers come as Double,
 * date cells as Date, text as String, booleans as Boolean and empty cells as null.
 */
public class ExcelIterator implements FileIterator
{
    private static final Logger s_log = Logger.getLogger(ExcelIterator.class.getName());

    private final Workbook _workbook;
    private final Iterator<Row> _rows;
    private FileHeader _header;

    public ExcelIterator(File file, boolean hasHeaderRow) throws IOException, FileException
    {
        // The stream is closed right after loading, even on failure, since the workbook has
        // already been built from it.
        InputStream is = new FileInputStream(file);
        try {
            _workbook = WorkbookFactory.create(is);
        } catch (InvalidFormatException e) {
            // Format errors become a FileException; plain IOExceptions pass through unchanged.
            throw new FileException(e);
        } finally {
            is.close();
        }
        Sheet sheet = _workbook.getSheetAt(0);
        // The row iterator gives only the rows present in the file, so blank rows in between are
        // skipped and rows are not numbered by their sheet position.
        _rows = sheet.rowIterator();
        if (hasHeaderRow && hasNext()) {
            _header = new FileHeader(next());
        }
    }

    public FileHeader getHeader()
    {
        return _header;
    }

    public boolean hasNext()
    {
        return _rows.hasNext();
    }

    public FileRow next()
    {
        if (!_rows.hasNext()) {
            throw new NoSuchElementException();
        }
        Row row = _rows.next();
        ExcelRow excelRow = new ExcelRow(_header);
        // One past the last cell index, or -1 for a row without cells, in which case the row stays
        // empty; gaps inside the row read as null.
        short last = row.getLastCellNum();
        for (int col = 0; col < last; col++) {
            excelRow.setValue(col, getCellValue(row.getCell(col)));
        }
        return excelRow;
    }

    private static Object getCellValue(Cell cell)
    {
        if (cell == null) {
            return null;
        }
        CellType type = cell.getCellTypeEnum();
        if (type == CellType.FORMULA) {
            // Formulas are not recalculated; the value stored at the last calculation is used.
            type = cell.getCachedFormulaResultTypeEnum();
        }
        switch (type) {
            case NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {
                    return cell.getDateCellValue();
                }
                return Double.valueOf(cell.getNumericCellValue());
            case STRING:
                return cell.getRichStringCellValue().getString();
            case BOOLEAN:
                return Boolean.valueOf(cell.getBooleanCellValue());
            case ERROR:
                // Error cells become text: ERROR: followed by the numeric error code.
                return "ERROR:" + cell.getErrorCellValue();
            default:
                // Blank cells and any other type read as null.
                return null;
        }
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    public void close()
    {
        try {
            _workbook.close();
        } catch (IOException e) {
            s_log.debug("Error closing workbook: " + e);
        }
    }
}
