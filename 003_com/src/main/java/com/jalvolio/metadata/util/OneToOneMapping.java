/*
 * Describes a reference by the column pairs of the table's own foreign key. The constructor adds
 * the first pair, so the mapping text is never empty.
 */
package com.jalvolio.metadata.util;

import java.util.ArrayList;

/**
 * A reference from a table to the row of another table that a foreign key of the table points to
 * (TABLE.FK_COL=REFERENCED_TABLE.PK_COL; one join per key column).
 */
class OneToOneMapping extends AbstractMapping
{
	/** The table of the foreign key. */
	final String _table;

	/** The table the foreign key points to. */
	final String _referencedTable;

	/** The column pairs of the foreign key, in key order. */
	final ArrayList<Join> _joins = new ArrayList<Join>();

	OneToOneMapping(String attributeName, String table, String fkColumn, String referencedTable, String pkColumn)
	{
		super(attributeName);
		_table = table;
		_referencedTable = referencedTable;
		addKey(fkColumn, pkColumn);
	}

	/**
	 * Adds the next column pair of a composite foreign key.
	 */
	void addKey(String fkColumn, String pkColumn)
	{
		// The foreign-key table is always on the left, the opposite of OneToManyMapping. The pairs
		// of a composite key must be added in key order for them to print in that order.
		_joins.add(new Join(_table, fkColumn, _referencedTable, pkColumn));
	}

	/**
	 * The mapping of the attribute: "TABLE.FK_COL=REFERENCED_TABLE.PK_COL", the pairs of a
	 * composite key joined with " AND ".
	 */
	@Override
	public String toString()
	{
		return Join.toString(_joins);
	}
}
