/*
 * Holds one equality between two table columns, which the relation mappings share to build their
 * mapping text.
 */
package com.jalvolio.metadata.util;

/**
 * One column pair of a foreign key: LEFT_TABLE.LEFT_COLUMN=RIGHT_TABLE.RIGHT_COLUMN.
 */
class Join
{
	final String _leftTable;
	final String _leftColumn;
	final String _rightTable;
	final String _rightColumn;

	Join(String leftTable, String leftColumn, String rightTable, String rightColumn)
	{
		_leftTable = leftTable;
		_leftColumn = leftColumn;
		_rightTable = rightTable;
		_rightColumn = rightColumn;
	}

	/**
	 * The join in the form the metadata mappings use, e.g. "ORDER_ITEM.ORDER_ID=ORDERS.ID".
	 */
	@Override
	public String toString()
	{
		return _leftTable + "." + _leftColumn + "=" + _rightTable + "." + _rightColumn;
	}

	/**
	 * The joins of a composite key, each in the form of {@link #toString()}, joined with " AND ".
	 */
	static String toString(java.util.List<Join> joins)
	{
		StringBuffer sb = new StringBuffer();
		for (Join join : joins)
		{
			// The separator goes only between joins, which works because no join text is ever
			// empty. An empty list yields "", and two joins yield "A.X=B.Y AND A.Z=B.W".
			if (sb.length() > 0)
			{
				sb.append(" AND ");
			}
			sb.append(join);
		}
		return sb.toString();
	}
}
