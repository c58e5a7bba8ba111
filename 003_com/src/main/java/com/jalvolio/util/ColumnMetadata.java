/*
 * Holds one column's description, read once from the current row of a DatabaseMetaData.getColumns
 * result set and fixed from then on, except for the key flag that callers set afterwards.
 * Equality, hash code and order all go by column name alone, so two columns with the same name
 * count as equal whatever their types.
 */
package com.jalvolio.util;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The description of one table column, read from the current row of the result set of
 * {@link DatabaseMetaData#getColumns}. Columns sort by name.
 */
public class ColumnMetadata implements Comparable<ColumnMetadata>
{
	private final String _columnName;
	private final int _datatype;
	private final String _typeName;
	private final int _size;
	private final int _precision;
	private final boolean _required;
	private final String _defaultValue;
	private boolean _partOfKey;

	/**
	 * Reads the column described by the current row.
	 *
	 * @param rs a result set of DatabaseMetaData.getColumns, positioned on a row
	 * @throws SQLException on database error
	 */
	public ColumnMetadata(ResultSet rs) throws SQLException
	{
		_columnName = rs.getString("COLUMN_NAME");
		_datatype = rs.getInt("DATA_TYPE");
		_typeName = rs.getString("TYPE_NAME");
		_size = rs.getInt("COLUMN_SIZE");
		// DECIMAL_DIGITS is null for types where it does not apply; getInt gives 0 then.
		_precision = rs.getInt("DECIMAL_DIGITS");
		// Only columnNoNulls makes the column required; columnNullable and columnNullableUnknown
		// both leave it optional.
		_required = (rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls);
		_defaultValue = rs.getString("COLUMN_DEF");
	}

	public String getColumnName()
	{
		return _columnName;
	}

	/**
	 * @return the java.sql.Types code of the column
	 */
	public int getDatatype()
	{
		return _datatype;
	}

	/**
	 * @return the database's own name of the column type
	 */
	public String getTypeName()
	{
		return _typeName;
	}

	/**
	 * @return the column size: characters for text, digits for numbers
	 */
	public int getSize()
	{
		return _size;
	}

	/**
	 * @return the digits after the decimal point
	 */
	public int getPrecision()
	{
		return _precision;
	}

	/**
	 * @return true when the column does not allow null
	 */
	public boolean isRequired()
	{
		return _required;
	}

	/**
	 * @return the column's default as the database gives it, or null
	 */
	public String getDefaultValue()
	{
		return _defaultValue;
	}

	public boolean isPartOfKey()
	{
		return _partOfKey;
	}

	public void setPartOfKey(boolean partOfKey)
	{
		_partOfKey = partOfKey;
	}

	public int compareTo(ColumnMetadata that)
	{
		// String.valueOf turns a null name into the text "null", so a nameless column sorts as if
		// it were named null instead of throwing.
		return String.valueOf(_columnName).compareTo(String.valueOf(that._columnName));
	}

	@Override
	public boolean equals(Object obj)
	{
		// Compares the name only, matching compareTo and hashCode.
		return (obj instanceof ColumnMetadata) && ObjectUtil.equals(_columnName, ((ColumnMetadata) obj)._columnName);
	}

	@Override
	public int hashCode()
	{
		return (_columnName == null) ? 0 : _columnName.hashCode();
	}

	@Override
	public String toString()
	{
		// A column AMOUNT of type NUMBER with size 10 and precision 2 that rejects null gives
		// "AMOUNT NUMBER(10,2) NOT NULL"; with precision 0 the comma part is dropped.
		return _columnName + " " + _typeName + "(" + _size + (_precision > 0 ? "," + _precision : "") + ")"
			+ (_required ? " NOT NULL" : "");
	}
}
