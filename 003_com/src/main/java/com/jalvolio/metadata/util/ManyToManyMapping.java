/*
 * Describes a collection reached through a link table as a list of joins, printed together as one
 * AND condition.
 */
package com.jalvolio.metadata.util;

import java.util.ArrayList;

/**
 * A collection of objects of another class linked to this table's rows through a link table:
 * "LINK.FK_COL=TABLE.PK_COL AND LINK.OTHER_FK_COL=OTHER_TABLE.PK_COL".
 */
class ManyToManyMapping extends AbstractMapping
{
	/** The class of the collection's elements. */
	final String _referencedClassName;

	/** The joins from the link table to this table, then to the other table. */
	final ArrayList<Join> _joins = new ArrayList<Join>();

	ManyToManyMapping(String attributeName, String referencedClassName)
	{
		super(attributeName);
		_referencedClassName = referencedClassName;
	}

	/**
	 * Adds a join from the link table to one of the two tables.
	 */
	void addJoin(String linkTable, String linkColumn, String table, String column)
	{
		// Joins are kept in call order, which is the order toString prints them in; until the
		// first call the text is empty.
		_joins.add(new Join(linkTable, linkColumn, table, column));
	}

	@Override
	public String toString()
	{
		return Join.toString(_joins);
	}
}
