/*
 * Describes a child collection by the column pairs of the child's foreign key. The constructor
 * adds the first pair, so the join list is never empty.
 */
package com.jalvolio.metadata.util;

import java.util.ArrayList;

/**
 * A collection of the rows of another table whose foreign key points to a row of this table
 * (CHILD_TABLE.FK_COL=TABLE.PK_COL; one join per key column).
 */
class OneToManyMapping extends AbstractMapping
{
	/** The table whose rows make up the collection. */
	final String _referencedTable;

	/** The table that owns the collection. */
	final String _table;

	/** The column pairs of the child's foreign key, in key order. */
	final ArrayList<Join> _joins = new ArrayList<Join>();

	OneToManyMapping(String attributeName, String fkTable, String fkColumn, String table, String pkColumn)
	{
		super(attributeName);
		_referencedTable = fkTable;
		_table = table;
		addKey(fkColumn, pkColumn);
	}

	/**
	 * Adds the next column pair of a composite foreign key.
	 */
	void addKey(String fkColumn, String pkColumn)
	{
		// The child table is always on the left, so a two-column key prints as "C.A=T.X AND
		// C.B=T.Y" in the order addKey was called.
		_joins.add(new Join(_referencedTable, fkColumn, _table, pkColumn));
	}

	/**
	 * The mapping of the collection: "CHILD_TABLE.FK_COL=TABLE.PK_COL", the pairs of a
	 * composite key joined with " AND ".
	 */
	@Override
	public String toString()
	{
		return Join.toString(_joins);
	}
}
