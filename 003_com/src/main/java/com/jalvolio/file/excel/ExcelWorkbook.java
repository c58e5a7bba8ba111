package com.jalvolio.file.excel;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.FileWorkbook;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * <p>Title: ExcelWorkbook.java</p>
 * <p>Description: Excel Workbook</p>
 */
public class ExcelWorkbook implements FileWorkbook {
	/**
	 * Underlying POI workbook; every worksheet created by this class adds its sheet here.
	 */
	private Workbook _workbook;
	/**
	 * Creation order is kept, so setCell and setBold always act on the most recently created
	 * worksheet.
	 */
	private ArrayList<XLSXWorksheet>	_worksheets = new ArrayList<XLSXWorksheet>();
	
	public ExcelWorkbook(String worksheetName ){
		this(worksheetName, false);
	}
	
	/**
	 * Default/Create Empty Workbook.
	 */
	public ExcelWorkbook(String worksheetName, boolean isStreamMode ){
		if( isStreamMode ){
			// Streaming keeps only the last 100 rows in memory and writes older rows to temporary
			// files, so rows that fall out of that window can no longer be revisited; close()
			// removes those files.
			_workbook = new SXSSFWorkbook(100);//buffer is set to 100 rows
		}else{
			_workbook = new XSSFWorkbook();	
		}
		
		// Ensures a freshly created workbook always has one worksheet for setCell and setBold to
		// target.
		createWorksheet(worksheetName);
	}
	
	public ExcelWorkbook(InputStream is) throws IOException{
		this( is, false );
	}
	
	/**
	 * Reads an existing workbook.
	 * @param is does NOT close the stream.
	 * @param isStreamMode 
	 * @throws IOException 
	 */
	protected ExcelWorkbook(InputStream is, boolean isStreamMode) throws IOException {
		try {
			OPCPackage pkg = OPCPackage.open(is);
			
			//support for streaming big files
			//NOTE: Writing files ONLY
			if( isStreamMode ){
				XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);
				// Rows already in the package stay in the wrapped XSSFWorkbook; only rows added
				// afterwards stream. These constructors create no worksheet entry, so
				// createWorksheet must be called before setCell or setBold.
				_workbook = new SXSSFWorkbook(xssfwb, 100);//buffer is set to 100 rows
			}else{
				_workbook = new XSSFWorkbook(pkg);	
			}
		} catch (InvalidFormatException e) {
			// Format errors are rethrown as IOException so callers handle a single checked type.
			throw new IOException(e);
		}
	}

	public XLSXWorksheet createWorksheet( String worksheetName ){
		XLSXWorksheet worksheet = new XLSXWorksheet( _workbook, worksheetName );
		_worksheets.add( worksheet );
		return worksheet;
	}
	
	public void setConvertToUpperCase(boolean convertToUpperCase){
		for( XLSXWorksheet worksheet : _worksheets ){
			worksheet.setConvertToUpperCase(convertToUpperCase);
		}
	}
	
	public int getWorksheetCount(){
		return _worksheets.size();
	}

	public XLSXWorksheet getWorksheet( int index ){
		return _worksheets.get(index);
	}
	
	public void setCell(int row, int col, Object value) {
		getLastWorksheet().setCell(row,col,value);
	}
	
	@Override
	public byte[] getContent() {
		//Simple this for now, but might need to write to temp file and read back if warranted.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// The whole file is built in memory before the bytes are returned.
			_workbook.write(baos);
		} catch (IOException e) {
			throw new RMRuntimeException(e);
		}
		return baos.toByteArray();
	}

	@Override
	public void write(File f) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			throw new RMRuntimeException(e);
		}
		
		// The stream is closed in finally; an exception from close() is thrown in place of any
		// earlier write failure.
		try {
			_workbook.write(fos);
		} catch (IOException e) {
			throw new RMRuntimeException(e);
		} finally {
			try {
				fos.close();
			} catch (IOException e) {
				throw new RMRuntimeException(e);
			}
		}
	}
	
	private XLSXWorksheet getLastWorksheet(){
		// Throws IndexOutOfBoundsException while no worksheet has been created.
		return _worksheets.get( _worksheets.size() - 1 );
	}

	public void setBold(int row, int col) {
		getLastWorksheet().setBold(row,col);
	}

	public Workbook getWorkbook() {
		return _workbook;
	}

	@Override
	public void addRow(int rowNumber, String[] columns, String fileDelimiter) {
		// columns[i] goes to column i of rowNumber in the last worksheet.
		for( int col=0; col < columns.length; col++ ){
			setCell(rowNumber, col, columns[col]) ; 
		}
	}

	/**
	 * Closes this workbook and cleans up temporary files used by SXSSFWorkbook, if necessary.
	 */
	public void close() {
		//SXSSFWorkbook creates temp files on the disk that need to be deleted manually or by calling dispose.
		if( _workbook != null && _workbook instanceof SXSSFWorkbook ){
			((SXSSFWorkbook)getWorkbook()).dispose();
		}
	}
}
