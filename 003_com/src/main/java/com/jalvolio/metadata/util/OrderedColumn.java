/*
 * Lets key columns be sorted into their position in the key; toString prints them as e.g. "ID#1".
 */
package com.jalvolio.metadata.util;

/**
 * A key column with its position in the key (KEY_SEQ); sorts by position.
 */
class OrderedColumn implements Comparable<OrderedColumn>
{
	final String _columnName;
	final int _sequence;

	OrderedColumn(String columnName, int sequence)
	{
		_columnName = columnName;
		_sequence = sequence;
	}

	public int compareTo(OrderedColumn that)
	{
		// Explicit comparisons give the sign without the overflow that subtracting two ints could
		// cause; equal positions compare as 0.
		return (_sequence < that._sequence) ? -1 : ((_sequence == that._sequence) ? 0 : 1);
	}

	@Override
	public String toString()
	{
		return _columnName + "#" + _sequence;
	}
}
