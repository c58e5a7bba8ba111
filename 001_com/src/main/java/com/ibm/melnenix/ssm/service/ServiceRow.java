/*
 * Presents an in-memory list of values as a FileRow under a given header. A null list reads as a
 * row with no columns, and getValue returns null for every column.
 */
package com.ibm.melnenix.ssm.service;

import com.jalvolio.file.FileHeader;
import com.jalvolio.file.FileRow;

import java.util.List;

public class ServiceRow
extends FileRow
{
	public ServiceRow(FileHeader header, List<? extends Object> row)
	{
		super(header);
		_row = row;
	}
	
	private List<? extends Object> _row;
	
	public Object getValue(int column)
	{
		return (_row == null ? null : _row.get(column));
	}
	
	public int getColumnCount()
	{
		return (_row == null ? 0 : _row.size());
	}
}
