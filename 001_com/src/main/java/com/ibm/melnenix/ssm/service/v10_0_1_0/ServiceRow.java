/*
 * Adapts a plain list of values into a FileRow under a given header. A null list acts as a row
 * with no columns whose values read as null.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0;

import com.jalvolio.file.FileHeader;
import com.jalvolio.file.FileRow;

import java.util.List;

public class ServiceRow extends FileRow {
	
	private List<? extends Object> _row;
	public ServiceRow(FileHeader header, List<? extends Object> row) {
		super(header);
		_row = row;
	}

	@Override
	public Object getValue(int column) {
		return (_row == null) ? null : _row.get(column);
	}

	@Override
	public int getColumnCount() {
		return _row == null ? 0 : _row.size();
	}

}
