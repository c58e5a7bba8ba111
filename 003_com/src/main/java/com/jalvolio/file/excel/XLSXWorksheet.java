/*
 * Wraps one sheet of an Apache POI workbook for writing cells. The constructor adds a set of date,
 * number, wrap, bold and red-font styles to the given workbook, then creates the sheet. setCell
 * picks the value type from the Java object's class: dates and numbers get a default style unless
 * a per-column style array was set, and text is optionally upper-cased, translated through
 * Message, and widens its column as longer text arrives. getCell creates any missing row or cell,
 * so every setter and reader works on a real cell.
 */
package com.jalvolio.file.excel;

import com.jalvolio.i18n.Message;

import java.util.Date;
import java.util.HashMap;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class XLSXWorksheet{
	private CellStyle _defaultDateStyle, _defaultNumberStyle;
	private CellStyle[] _cellStyles;
	private CellStyle _wrapStyle, _boldStyle, _redFontStyle;
	private Font _boldFont;
	private Sheet _worksheet;
	/**
	 * Longest text length written so far in each column; the width is only reset when a longer
	 * string arrives.
	 */
	private HashMap<Integer,Integer> _maxColWidthByCol = new HashMap<Integer,Integer>();
	private boolean _convertToUpperCase = false;
	
	/**
	 * Each worksheet built here adds its own new fonts and styles to the shared workbook.
	 */
	XLSXWorksheet( Workbook workbook, String name ){
		_defaultDateStyle = workbook.createCellStyle();
		_defaultDateStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat( "m/d/yyyy"));
		
		_wrapStyle = workbook.createCellStyle();
		_wrapStyle.setWrapText( true );
		
		_boldFont = workbook.createFont();
		_boldFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		_boldStyle = workbook.createCellStyle();
		_boldStyle.setFont( _boldFont );
		
		Font redFont = workbook.createFont();
		redFont.setColor(IndexedColors.RED.getIndex());
        _redFontStyle = workbook.createCellStyle();
        _redFontStyle.setFont(redFont);
		
		_defaultNumberStyle = workbook.createCellStyle();
		_defaultNumberStyle.setDataFormat(workbook.createDataFormat().getFormat("#,##0.00"));
		
		_worksheet = workbook.createSheet( name );
		workbook.setSheetName( workbook.getSheetIndex(name), name );
	}
	
	public void setConvertToUpperCase(boolean convertToUpperCase) {
		_convertToUpperCase = convertToUpperCase;
	}
	
	public void setCellStyles( CellStyle[] cellStyles ){
		_cellStyles = cellStyles;
	}
	
	/**
	 * Sets the cell value, styling dates and numbers and widening the column for text.
	 */
	public void setCell(int row, int col, Object value) {
		Cell cell = getCell(row, col);
		if( value != null ){
			if( value instanceof Boolean ){
				cell.setCellValue( ((Boolean)value).booleanValue() );
			}else if( value instanceof Date ){
				cell.setCellValue( (Date)value );
				// When a style array is set, it must have an entry for every column written with a
				// date or number.
				cell.setCellStyle( (_cellStyles==null) ? _defaultDateStyle : _cellStyles[col] );
			}else if ( value instanceof Number ){
				cell.setCellValue( ((Number)value).doubleValue() );
				cell.setCellStyle( (_cellStyles==null) ? _defaultNumberStyle : _cellStyles[col] );
			}else{
				// upper-casing is optional and controlled by a flag
				String stringValue = value.toString();
				if( _convertToUpperCase ){
				   stringValue = stringValue.toUpperCase();
				}
				
				// Translation runs after upper-casing, so the translated text is what gets written
				// and measured for width.
				stringValue = new Message( stringValue ).getTranslatedText();
				cell.setCellValue( stringValue );
				
				int length = stringValue.length();
				Integer maxLength = _maxColWidthByCol.get(col);
				if( maxLength == null  
					|| length > maxLength.intValue() ){

					_maxColWidthByCol.put(col,length);
					//Set column width
					int colWidth = Math.max(256*15, length*256 ); 
					//Limit MAX width
					colWidth = Math.min(9840, colWidth );
					_worksheet.setColumnWidth( col, colWidth );
					
					//text/wrap
					if( colWidth >= 9840 ){
						// Only the cell that pushed the width to the cap gets wrapping, and this
						// replaces any style it had.
						cell.setCellStyle(_wrapStyle);
					}
				}
			}
		}
	}
	
	public void setRedFont( int row, int col ) {
	    Cell cell = getCell(row, col );
	    cell.setCellStyle(_redFontStyle);
	}
	
	public void setBold( int row, int col ) {
		Cell cell = getCell(row, col );
        cell.setCellStyle(_boldStyle);
	}
	
	public void setCellStyle( int row, int col, CellStyle cellStyle ) {
		Cell cell = getCell(row, col );
	    cell.setCellStyle(cellStyle);
	}
	
	public void setColumnWidth( int col, int colWidth ){
		_worksheet.setColumnWidth(col, colWidth); 
	}
	
	private Cell getCell(int row, int col) {
	    Row theRow = _worksheet.getRow(row);
	    if( theRow == null ){
	        theRow = _worksheet.createRow(row);
	    }
	    Cell cell = theRow.getCell(col);
	    if( cell == null ){
	        cell = theRow.createCell(col);
	    }
		return cell;
	}

	public int getRowCount(){
		return _worksheet.getPhysicalNumberOfRows();
	}
	
	public int getColumnCount( int rowIndex ){
		// rowIndex must name an existing row, since getRow returns null otherwise.
		return _worksheet.getRow(rowIndex).getPhysicalNumberOfCells();
	}
	
	public Object getCellValue( int row, int col ){
		// Reading an empty position creates a blank cell there through getCell.
		Cell cell = getCell( row, col );
		
		Object value = null;
		switch (cell.getCellType()) {
			case Cell.CELL_TYPE_BOOLEAN:{
				value = new Boolean(cell.getBooleanCellValue());
				break;
			}case Cell.CELL_TYPE_NUMERIC: {
				value = new Double(cell.getNumericCellValue());
				break;
			}case Cell.CELL_TYPE_STRING:{
	            value = cell.getStringCellValue();
	            break;
			}default:{
	            break;
	        }
	    }
		
		return value;
	}
}
