/*
 * Pairs an attribute name with the metadata of one column; toString shows "name -> COLUMN", taken
 * from the column name.
 */
package com.jalvolio.metadata.util;

import com.jalvolio.util.ColumnMetadata;

/**
 * An attribute mapped straight onto one column of its table.
 */
class DirectMapping extends AbstractMapping
{
	/** The column. */
	final ColumnMetadata _cmd;

	DirectMapping(String attributeName, ColumnMetadata cmd)
	{
		super(attributeName);
		_cmd = cmd;
	}

	@Override
	public String toString()
	{
		return _attributeName + " -> " + _cmd.getColumnName();
	}
}
