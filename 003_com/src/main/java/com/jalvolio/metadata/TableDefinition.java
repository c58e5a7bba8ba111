/*
 * Holds one database table's metadata and turns it into SQL DDL strings: its name, sequence name
 * and increment, index text, and column list. Columns are kept sorted after each change, so
 * positional access through getColumn(int) and every generated statement follow that order.
 * getCreateDDL writes the column list and the primary key. When asked, and the dialect is not
 * MySQL, it also writes inline foreign keys built per column from the referenced table's key
 * columns. getAddForeignKeyDDL gives the same constraints as separate ALTER TABLE statements. Java
 * serialization writes only the table name and, on reading, looks the table up in MetadataManager.
 */
package com.jalvolio.metadata;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.dialect.DatabaseDialect;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TableDefinition implements Comparable<TableDefinition>, Serializable {

	private String _name;
	private String _sequenceName;
	private int _sequenceIncrementBy;
	/**
	 * Index text copied from the source definition; the name-only constructor leaves it null.
	 */
	private String _indexesInMetadata;
	/**
	 * Kept in ColumnDefinition's natural order. The constructor, addColumn and updateFrom each
	 * re-sort after adding.
	 */
	private ArrayList<ColumnDefinition> _columns = new ArrayList<ColumnDefinition>();
	/**
	 * Stays true unless changed through setIsDefinedInMetadata; neither constructor clears it.
	 */
	private boolean _isDefinedInMetadata = true;

	public TableDefinition(com.jalvolio.adf.TableDefinition aTable) {
		_name = aTable.getName();
		_indexesInMetadata = aTable.getIndexes();
		_sequenceName = aTable.getSequenceName();
		_sequenceIncrementBy = aTable.getSequenceIncrementBy();

		List columns = aTable.getColumns();
		int numColumns = columns.size();
		for (int i = 0; i < numColumns; i++) {
			// Each column gets this table as its owner. Duplicate names are not filtered here,
			// unlike in addColumn and updateFrom.
			_columns.add(new ColumnDefinition(this, (com.jalvolio.adf.ColumnDefinition)columns.get(i)));
		}

		Collections.sort(_columns);
	}

	/**
	 * Overloaded constructor that creates a TableDefinition based on a name and
	 * sets a default value for sequence name.
	 */
	public TableDefinition(String name) {
		_name = name;
		// For example, a table named Orders gets the sequence Orders_SEQ with increment 1 and
		// starts with no columns.
		_sequenceName = name + "_SEQ";
		_sequenceIncrementBy = 1;
	}

	public String getName() {
		return _name;
	}

	public String getSequenceName() {
		return _sequenceName;
	}

	public void setSequenceName(String sequenceName) {
		_sequenceName = sequenceName;
	}

	public int getSequenceIncrementBy() {
		return _sequenceIncrementBy;
	}

	public int getColumnCount() {
		return _columns.size();
	}

	public ColumnDefinition getColumn(int index) {
		// Positions follow the sorted order, not insertion order. An index out of range throws
		// IndexOutOfBoundsException.
		return _columns.get(index);
	}

	public void setIsDefinedInMetadata(boolean value) {
		_isDefinedInMetadata = value;
	}

	public boolean isDefinedInMetadata() {
		return _isDefinedInMetadata;
	}

	public void addColumn(ColumnDefinition column) {
		// Names match case-insensitively, and a column whose name is already present is ignored
		// without error.
		if (isColumnDefined(column.getName()) == false) {
			_columns.add(column);
			Collections.sort(_columns);
		}
	}

	public ArrayList<ColumnDefinition> getKeyColumns() {
		// Built fresh on each call, in column order. getCreateDDL calls this once per column and
		// again for the key clause.
		ArrayList<ColumnDefinition> keyColumns = new ArrayList<ColumnDefinition>();

		int numColumns = getColumnCount();
		for (int i = 0; i < numColumns; i++) {
			if (getColumn(i).isPartOfKey()) {
				keyColumns.add(getColumn(i));
			}
		}
		return keyColumns;
	}

	public String getCreateDDL() {
		return getCreateDDL(true);
	}

	public String getCreateDDL(boolean includeFkConstraints) {
		StringBuffer ddl = new StringBuffer();
		ddl.append("CREATE TABLE ");
		ddl.append(getName());
		// For table T with key column id and nullable column name, the result is CREATE TABLE T (
		// followed by ID <type> NOT NULL, NAME <type> NULL and PRIMARY KEY(ID), each on its own
		// indented line, then a closing parenthesis.
		ddl.append(" (\n    ");

		int numColumns = getColumnCount();
		for (int i = 0; i < numColumns; i++) {
			ColumnDefinition column = getColumn(i);
			String columnName = column.getName().toUpperCase().trim();
			if (i > 0) {
				ddl.append(",\n    ");
			}
			ddl.append(columnName);
			ddl.append(" ");
			ddl.append(column.getDdlType());
			// Tables named property or UserDepartment, in any letter case, never get an identity
			// column.
			if (!getName().equalsIgnoreCase("property") &&
				!getName().equalsIgnoreCase("UserDepartment")) {
				// single-column keys on SQL Server become identity columns
				if (DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER &&
					column.isPartOfKey() && getKeyColumns().size() == 1 &&
					column.getType() != 1 && column.getType() != 12) {
					ddl.append(" IDENTITY(1,1)");
				}
			}
			if (column.isNullable()) {
				ddl.append(" NULL");
			} else {
				ddl.append(" NOT NULL");
			}
		}
		ddl.append(",\n    PRIMARY KEY(");
		int keyColCounter = 0;
		for (ColumnDefinition keyCol : getKeyColumns()) {
			if (keyColCounter > 0) {
				ddl.append(", ");
			}
			ddl.append(keyCol.getName().toUpperCase());
			++keyColCounter;
		}
		// With no key columns, a marker text goes inside PRIMARY KEY(), so the missing key shows
		// in the generated SQL instead of empty parentheses.
		if (keyColCounter == 0) {
			ddl.append("NO_PRIMARY_KEYS_DEFINED_IN_METADATA!");
		}
		ddl.append(")");

		// foreign key constraints are left out on MySQL
		if (includeFkConstraints && DatabaseDialect.getDialect() != DatabaseDialect.MYSQL) {
			String fkDDL = getForeignKeyDDL();
			if (fkDDL != null) {
				ddl.append(",\n");
				ddl.append(fkDDL);
			}
		}

		// Closes the parenthesis opened after the table name.
		ddl.append(")");

		return ddl.toString();
	}

	public List<String> getAddForeignKeyDDL() {
		ArrayList<String> fkDdl = new ArrayList<String>();
		int numColumns = getColumnCount();
		for (int i = 0; i < numColumns; i++) {
			ColumnDefinition col = getColumn(i);
			TableDefinition refTable = col.getReferences();
			if (refTable != null) {
				// Emits one statement per referencing column; the table name is used as stored,
				// not upper-cased.
				fkDdl.add("ALTER TABLE " + getName() + " ADD " + getForeignKeyDdl(col));
			}
		}
		return fkDdl;
	}

	private String getForeignKeyDDL() {
		StringBuffer fkDdl = new StringBuffer();
		int numColumns = getColumnCount();
		for (int i = 0; i < numColumns; i++) {
			ColumnDefinition col = getColumn(i);
			TableDefinition refTable = col.getReferences();
			if (refTable != null) {
				if (fkDdl.length() > 0) {
					fkDdl.append(",\n");
				}
				fkDdl.append(getForeignKeyDdl(col));
			}
		}
		if (fkDdl.length() == 0) {
			// Returns null rather than an empty string, so getCreateDDL can skip the separator and
			// the constraint text.
			return null;
		} else {
			return fkDdl.toString();
		}
	}

	private static String getForeignKeyDdl(ColumnDefinition col) {
		StringBuffer fkDdl = new StringBuffer();
		TableDefinition references = col.getReferences();
		fkDdl.append("FOREIGN KEY (");
		fkDdl.append(col.getName().trim().toUpperCase());
		fkDdl.append(") REFERENCES ");
		fkDdl.append(references.getName().trim().toUpperCase());
		fkDdl.append("(");
		int colCounter = 0;
		// Lists the referenced table's key columns in that table's sorted order. A referenced
		// table without keys yields an empty column list.
		for (ColumnDefinition keyCol : references.getKeyColumns()) {
			if (colCounter > 0) {
				fkDdl.append(", ");
			}
			fkDdl.append(keyCol.getName().trim().toUpperCase());
			++colCounter;
		}
		fkDdl.append(")");
		return fkDdl.toString();
	}

	public String getCreateSequenceDDL() {
		String ddl = null;

		// A null or blank sequence name gives null instead of a statement.
		if (getSequenceName() != null && getSequenceName().trim().length() > 0) {
			StringBuffer ddlBuffer = new StringBuffer();
			ddlBuffer.append("CREATE SEQUENCE ");
			ddlBuffer.append(getSequenceName().trim());
			ddlBuffer.append(" INCREMENT BY ");
			// the increment is never less than 1
			int incrementBy = getSequenceIncrementBy();
			if (incrementBy < 1) {
				incrementBy = 1;
			}
			ddlBuffer.append(incrementBy);
			// For sequence Orders_SEQ with increment 0, the result is CREATE SEQUENCE Orders_SEQ
			// INCREMENT BY 1 START WITH 1 NOMAXVALUE NOCYCLE CACHE 20.
			ddlBuffer.append(" START WITH 1 NOMAXVALUE NOCYCLE CACHE 20");

			ddl = ddlBuffer.toString();
		}

		return ddl;
	}

	public boolean isColumnDefined(String columnName) {
		int numColumns = getColumnCount();
		for (int i = 0; i < numColumns; i++) {
			// A case-insensitive linear scan, so Id and ID count as the same column.
			if (getColumn(i).getName().equalsIgnoreCase(columnName)) {
				return true;
			}
		}

		return false;
	}

	public ColumnDefinition getColumn(String columnName) {
		int numColumns = getColumnCount();
		for (int i = 0; i < numColumns; i++) {
			if (getColumn(i).getName().equalsIgnoreCase(columnName)) {
				return getColumn(i);
			}
		}
		// Unlike isColumnDefined, a missing name throws here rather than returning a flag.
		throw new RMRuntimeException("Column \"" + columnName + "\" not found in table " + getName() + "!");
	}



	@Override
	public String toString() {
		return getName();
	}

	public int compareTo(TableDefinition that) {
		if (that != null) {
			// Orders by name with case-sensitive String comparison. A null argument compares as
			// equal.
			return this.getName().compareTo(that.getName());
		} else {
			return 0;
		}
	}

	public String getIndexesInMetadata() {
		return _indexesInMetadata;
	}

	public void updateFrom(com.jalvolio.adf.TableDefinition aTable) {
		List columns = aTable.getColumns();
		int numColumns = columns.size();
		for (int i = 0; i < numColumns; i++) {
			com.jalvolio.adf.ColumnDefinition aColumn = (com.jalvolio.adf.ColumnDefinition)columns
					.get(i);
			// Adds only columns with new names; existing columns keep their current definitions.
			if (isColumnDefined(aColumn.getName()) == false) {
				_columns.add(new ColumnDefinition(this, aColumn));
			}
		}

		Collections.sort(_columns);
	}

	private Object writeReplace() throws ObjectStreamException {
		// Only the name is serialized; the column list and sequence settings are not written.
		return new TableDefinitionProxy(this.getName());
	}

	private static class TableDefinitionProxy implements Serializable {
		private String _tableName;

		private TableDefinitionProxy(String tableName) {
			_tableName = tableName;
		}

		private Object readResolve() throws ObjectStreamException {
			// On reading, the table registered under this name in MetadataManager replaces the
			// proxy, so the receiver gets that instance.
			return MetadataManager.getInstance().getTable(_tableName);
		}
	}

	/**
	 * Builds the prefix for index names from the upper-cased table name,
	 * cut to at most 23 characters.
	 *  
	 * @return - the string to be prefixed to the index name.
	 */
	public String getIndexPrefix() {
		String tableName = getName().trim().toUpperCase();
		String prefix = "";
		// This one table gets a fixed shorter prefix instead of truncation.
		if (tableName.equals("ADF_CONFIGURED_PROPERTY_BAK")) {
			prefix = "ADF_CONFIG_PROP_BAK";
		} else {
			// A 30-character name keeps its first 23 characters; shorter names are used whole.
			if (tableName.length() > 23) {
				prefix = tableName.substring(0, 23);
			} else {
				prefix = tableName;
			}
		}
		return prefix;
	}
}
