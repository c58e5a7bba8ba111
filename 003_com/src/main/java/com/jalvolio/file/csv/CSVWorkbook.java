/*
 * Collects CSV rows through an opencsv writer into a temporary UTF-8 file and later hands the
 * whole file back as bytes. getContent closes the writer and deletes the file, so it ends the
 * workbook's use, and write copies those bytes into a caller-given file.
 */
package com.jalvolio.file.csv;

import au.com.bytecode.opencsv.CSVWriter;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.FileWorkbook;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class CSVWorkbook implements FileWorkbook
{
    private CSVWriter _workbook;
    private File file = null;
    
    /**
     * The CSV is written to a temporary UTF-8 file, which is deleted once its content is read, or when the JVM exits.
     */
    public CSVWorkbook()
    {
    	try
    	{
	    	// The suffix has no dot, so the file name ends in "csv" with nothing between.
	    	file = File.createTempFile("CSVWorkbook","csv");
	        file.deleteOnExit();
	        OutputStream os = new FileOutputStream(file);
	    	OutputStreamWriter fileWriter = new OutputStreamWriter(os,"UTF-8");
	        _workbook = new CSVWriter(fileWriter);
    	}
    	
    	catch(IOException e)
    	{
    		throw new RMRuntimeException(e);
    	}
    }

    /**
     * The row index and delimiter are ignored; rows are appended in call order with the writer's
     * default separator.
     */
    @Override
    public void addRow(int row, String[] columns, String txtFileDelimiter)
    {
    	addRow(columns);
    }
    public void addRow(String[] columns)
    {
    	_workbook.writeNext(columns);
    }

	@Override
    public byte[] getContent() {
        byte[] byteArray = null;
    	try
    	{
        	// Closing pushes every buffered row into the file before it is read back.
        	_workbook.flush();
        	_workbook.close();
	        FileInputStream streamer = new FileInputStream(file);
	        try
	        {
		        byteArray = new byte[streamer.available()];
		        streamer.read(byteArray);
	        }
	        finally
	        {
	        	streamer.close();
	        	// Runs even if the read fails, so the temporary file is removed either way.
	        	file.delete();
	        }
    	}
    	catch(IOException e)
    	{
    		throw new RMRuntimeException(e);
    	}
    	return byteArray;
    }

	@Override
	public void write(File f) {
		FileOutputStream fos =  null;
		
		try{
			fos = new FileOutputStream(f);
			// After this call the writer is closed, so no more rows can be added.
			fos.write(this.getContent());
			fos.close();
		}
		catch(IOException e)
		{
			throw new RMRuntimeException(e);
		}
	}
}
