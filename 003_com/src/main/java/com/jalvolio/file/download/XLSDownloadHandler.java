/*
 * Writes a DownloadData into an ExcelWorkbook with a single sheet named "Sheet1" and returns its
 * bytes. Row 0 holds bold labels, one per column after expandable business-object columns are
 * widened into their expansion attributes, followed by the currency column labels. A cell style
 * for each label column is derived from the column's date or number format and installed on the
 * first worksheet. Data rows are then written from row 1, raw values first and currency codes
 * after them. The upper-case flag is handed to the workbook before any cell is set.
 */
package com.jalvolio.file.download;

import com.jalvolio.file.excel.ExcelWorkbook;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.BaseNumberFormat;
import com.jalvolio.metadata.format.DateFormat;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import java.util.Iterator;

import org.apache.poi.ss.usermodel.CellStyle;

/**
 * Produces an Excel workbook file using ExcelWorkbook.
 */
public class XLSDownloadHandler extends AbstractDownloadHandler {
	/**
	 * @see com.jalvolio.file.download.AbstractDownloadHandler#getContentType()
	 */
	@Override
	protected String getContentType() {
		return "application/vnd-ms.excel";
	}

	/**
	 * @see com.jalvolio.file.download.AbstractDownloadHandler#toBytes(String, com.jalvolio.file.download.DownloadData)
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected byte[] toBytes(String title, DownloadData data) {
		ExcelWorkbook workbook = new ExcelWorkbook("Sheet1", true);
		int row = 0;
		int col = 0;
		workbook.setConvertToUpperCase(data.shouldConvertToUpperCase());
		
		// make room for additional expansion columns
		int numColumns = data.getHeader().size();
		for (DownloadColumn header : data.getHeader()) {
			if (data.expands() && header.getAttribute().getType() instanceof BusinessObjectDefinition && ((BusinessObjectDefinition<? extends Persistent>) header.getAttribute().getType()).expands()) {
				numColumns += ((BusinessObjectDefinition<? extends Persistent>) header.getAttribute().getType()).getExpansionAttributes().size() - 1;
			}
		}
		// Sized from the header and its expansions only, so currency columns beyond this length
		// get no style.
		CellStyle[] cellStyles = new CellStyle[numColumns];
		for (DownloadColumn header : data.getHeader()) {
			if (data.expands() && header.getAttribute().getType() instanceof BusinessObjectDefinition && ((BusinessObjectDefinition<? extends Persistent>) header.getAttribute().getType()).expands()) {
				@SuppressWarnings("rawtypes")
				BusinessObjectDefinition<? extends Persistent> attributeType = (BusinessObjectDefinition) header.getAttribute().getType();
				for (Attribute attribute : attributeType.getExpansionAttributes()) {
					workbook.setBold(row, col);
					workbook.setCell(row, col, attribute.getColumnLabel());
					cellStyles[col] = workbook.getWorkbook().createCellStyle();
					// Every expansion column takes its style from the parent header's format, not
					// from the expansion attribute.
					cellStyles[col] = createCellStyle(workbook, header);
					col++;
				}
			} else {
				workbook.setBold(row, col);
				workbook.setCell(row, col, header.getLabel());
				cellStyles[col] = createCellStyle(workbook, header);
				col++;
			}
		}
		workbook.getWorksheet(0).setCellStyles(cellStyles);
		
		// add in currency columns
		if (data.getCurrencyColumns() != null) {
			for (Attribute currencyAttribute : data.getCurrencyColumns()) {
				workbook.setBold(row, col);
				workbook.setCell(row, col, currencyAttribute.getColumnLabel().getTranslatedText());
				col++;
			}
		}
		
		Iterator<DownloadRow> iter = data.iterator();
		while (iter.hasNext()) {
			DownloadRow dr = iter.next();
			// Incrementing before writing puts the first data row at index 1, just below the
			// labels.
			row++;
			col = 0;
			for (Object value : dr.getValues()) {
				// Values go in as the objects themselves; how each type becomes a cell is left to
				// ExcelWorkbook.setCell.
				workbook.setCell(row, col, value);
				col++;
			}
			// add in the currency values
			if (dr.getCurrencyCodes() != null) {
				for (String currencyCode : dr.getCurrencyCodes()) {
					workbook.setCell(row, col, currencyCode);
					col++;
				}
			}
		}
		return workbook.getContent();
	}
	
	/**
	 * Returns null when the format is neither a date format with a non-empty pattern nor a number
	 * format, leaving that column unstyled.
	 */
	private CellStyle createCellStyle(ExcelWorkbook workbook, DownloadColumn header) {
		// apply formatting		
		if(header.getFormat() instanceof DateFormat && !StringUtil.isEmptyString(((DateFormat)header.getFormat()).getPattern())) {
			CellStyle cellStyle = workbook.getWorkbook().createCellStyle();
			
			String excelPattern = ((DateFormat) header.getFormat()).getPattern();
			// escape separator characters so Excel keeps them as literals in the pattern
			excelPattern = excelPattern.toLowerCase();
			// For example "dd.MM.yyyy" becomes "dd.mm.yyyy" after lowercasing and then
			// "dd\.mm\.yyyy" after escaping.
			excelPattern = excelPattern.replace("/", "\\/");
			excelPattern = excelPattern.replace(" ", "\\ ");
			excelPattern = excelPattern.replace("-", "\\-");
			excelPattern = excelPattern.replace(".", "\\.");

			// ensure the format is shown correctly
			cellStyle.setDataFormat(workbook.getWorkbook().getCreationHelper().createDataFormat().getFormat(excelPattern));
			return cellStyle;
		} else if (header.getFormat() instanceof BaseNumberFormat) {
			CellStyle cellStyle = workbook.getWorkbook().createCellStyle();
			String pattern;
			
			// to make decimal and double values always include 2 decimal places in Excel 
			if(header.getAttribute().getType() == SimpleType.DOUBLE || header.getAttribute().getType() == SimpleType.FLOAT) {
				// For instance 1234.5 is shown as 1,234.50, while other types use "#,###" and show
				// 1234 as 1,234.
				pattern = "#,##0.00";
			} else {
				pattern = "#,###";
			}

			// ensure the format is shown correctly
			cellStyle.setDataFormat(workbook.getWorkbook().createDataFormat().getFormat(pattern));
			return cellStyle;
		}
		return null;
	}

	/**
	 * @see com.jalvolio.file.download.AbstractDownloadHandler#getFileNameExtension()
	 */
	@Override
	public String getFileNameExtension() {
		return ".xlsx";
	}
}
