/*
 * Holds the package and name of a generated class and the table it comes from; toString gives e.g.
 * "pkg.Order -> ORDERS".
 */
package com.jalvolio.metadata.util;

/**
 * The class generated for a table: its package, simple name and the table.
 */
class ClassTableMetadata
{
	final String _packageName;
	final String _simpleClassName;
	final String _tableName;

	ClassTableMetadata(String packageName, String simpleClassName, String tableName)
	{
		_packageName = packageName;
		_simpleClassName = simpleClassName;
		_tableName = tableName;
	}

	@Override
	public String toString()
	{
		return _packageName + "." + _simpleClassName + " -> " + _tableName;
	}
}
