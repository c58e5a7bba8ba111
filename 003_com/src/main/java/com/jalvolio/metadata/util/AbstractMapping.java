/*
 * Base of the proposed attribute mappings, giving each one a name, a key flag and a sort order.
 */
package com.jalvolio.metadata.util;

/**
 * A proposed attribute of a class generated from a table, with how it maps to the database.
 * Mappings sort by attribute name.
 */
abstract class AbstractMapping implements Comparable<AbstractMapping>
{
	/** The name of the attribute. */
	final String _attributeName;

	/** True when the mapped column(s) belong to the table's primary key. */
	boolean partOfKey;

	AbstractMapping(String attributeName)
	{
		_attributeName = attributeName;
	}

	public int compareTo(AbstractMapping that)
	{
		// The ordering is case-sensitive: "Zip" sorts before "city" because upper-case letters
		// come first.
		return _attributeName.compareTo(that._attributeName);
	}
}
