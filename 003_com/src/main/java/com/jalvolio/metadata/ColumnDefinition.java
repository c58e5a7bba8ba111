/*
 * Holds one table column's metadata (name, key position, JDBC type code, size, precision,
 * nullability and default) and turns it into SQL DDL text for the active database dialect.
 * Instances are built either from a com.jalvolio.adf.ColumnDefinition or from explicit values, and
 * only the first form can resolve a foreign-key target, which getReferences looks up lazily
 * through MetadataManager. getDdlType is the core mapping that getAddColumnDDL and isBinary build
 * on. Sorting puts key columns first by key index and the rest by name. Serialization writes only
 * the table and column names and resolves back to the instance held by MetadataManager.
 */
package com.jalvolio.metadata;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.dialect.DatabaseDialect;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.sql.Types;
import java.util.Iterator;

public class ColumnDefinition implements Comparable<ColumnDefinition>, Serializable {
	/**
	 * Source definition, kept only for the lazy foreign-key lookup; it is null when the value
	 * constructor is used, and then getReferences yields null.
	 */
	private com.jalvolio.adf.ColumnDefinition _column;
	private String _defaultValue = null;
	private final TableDefinition _table;
	private final String _name;
	private final boolean _partOfKey;
	private int _partOfKeyIndex = -1;
	private int _precision = -1;
	private boolean _nullable = false;
	private TableDefinition _references;
	/**
	 * A separate flag is needed so that a null lookup result is cached as well and the lookup runs
	 * at most once.
	 */
	private boolean _referencesInitialized = false;
	private int _size = -1;
	private int _type = -1;

	public ColumnDefinition(TableDefinition table, com.jalvolio.adf.ColumnDefinition column) {
		_table = table;
		_column = column;
		
		_name = column.getName();
		_partOfKey = column.isPartOfKey();
		_partOfKeyIndex = column.getPartOfKeyIndex();
		// Stores the java.sql.Types code that getDdlType and isNumeric switch on.
		_type = column.getType().getValue();
		_size = column.getSize();
		_precision = column.getPrecision();
		_nullable = column.isNullable();
		_defaultValue = column.getDefault();
	}
	
	public ColumnDefinition(TableDefinition table, String name, boolean partOfKey, int partOfKeyIndex, int type, int size, int precision, boolean nullable, String defaultValue) {
		_table = table;
		_name = name;
		_partOfKey = partOfKey;
		_partOfKeyIndex = partOfKeyIndex;
		_type = type;
		_size = size;
		_precision = precision;
		_nullable = nullable;
		_defaultValue = defaultValue;
	}

	public TableDefinition getTable() {
		return _table;
	}

	public String getName() {
		return _name;
	}

	public boolean isPartOfKey() {
		return _partOfKey;
	}

	public int getPartOfKeyIndex() {
		return _partOfKeyIndex;
	}

	public int getType() {
		return _type;
	}

	/**
	 * Maps the JDBC type code to a column type string, checking DatabaseDialect.getDialect()
	 * within each branch; type codes not listed here, such as Types.FLOAT, throw
	 * RMRuntimeException.
	 */
	public String getDdlType() {
		switch (_type) {
			case Types.BIGINT:
				if (DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
					return "BIGINT";
				} else if (DatabaseDialect.getDialect() == DatabaseDialect.MYSQL) {
					return "BIGINT";
				} else if (DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER) {
					return "NUMERIC";
				}

				return "NUMBER";

			case Types.CHAR:
				if (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE) {
					return "CHAR2(" + getSize() + ")";
				}

				return "CHAR(" + getSize() + ")";

			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				if (DatabaseDialect.getDialect() == DatabaseDialect.MYSQL) {
					return "LONGBLOB";
				} else if (DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER) {
					return "IMAGE";
				} else if (DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
					return "BLOB";
				}

				return "BLOB";

			case Types.BLOB:
				if (DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER) {
					return "IMAGE";
				}

				return "BLOB";

			case Types.CLOB:
				return "CLOB";

			case Types.DATE:
			case Types.TIMESTAMP:
				if ((DatabaseDialect.getDialect() == DatabaseDialect.ORACLE) || (DatabaseDialect.getDialect() == DatabaseDialect.DB2)) {
					return "DATE";
				}

				return "DATETIME";

			case Types.DECIMAL:
			case Types.DOUBLE:
			case Types.NUMERIC:
				String ddlType = "NUMBER";

				if (DatabaseDialect.getDialect() == DatabaseDialect.MYSQL) {
					ddlType = "DECIMAL";
				} else if (DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER) {
					ddlType = "NUMERIC";
				}

				// Worked example: size 10 and precision 2 give NUMBER(10,2) on the fallback
				// dialect; size 0 becomes 22, giving NUMBER(22,0) when precision is not positive;
				// on MySQL the size is forced to 18, so the same column becomes DECIMAL(18,2)
				// whatever its stored size.
				int size = getSize();

				if (size <= 0) {
					size = 22;
				}

				if (DatabaseDialect.getDialect() == DatabaseDialect.MYSQL){
					size = 18;
				}

				if (size > 0) {
					int precision = 0;

					if (getPrecision() > 0) {
						precision = getPrecision();
					}

					ddlType += "(" + size + "," + precision + ")";
				}

				return ddlType;

			case Types.INTEGER:
				return "INTEGER";

			case Types.SMALLINT:
				return "SMALLINT";

			case Types.VARCHAR:
				if (DatabaseDialect.getDialect() == DatabaseDialect.MYSQL) {
					return "VARCHAR(" + getSize() + ")";
				} else if (DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER) {
					return "VARCHAR(" + getSize() + ")";
				} else if (DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
					// On DB2 a size of exactly 4000 maps to CLOB, and any other size gives
					// VARCHAR2(size).
					if (getSize() == 4000) {
						return "CLOB";
					}

					return "VARCHAR2(" + getSize() + ")";
				}

				return "VARCHAR2(" + getSize() + ")";

			default:
				throw new RMRuntimeException("Could not find a valid type for, column: " + getName() + ", type: " + _type);
		}
	}

	public int getSize() {
		return _size;
	}

	public int getPrecision() {
		return _precision;
	}

	public boolean isNullable() {
		return _nullable;
	}
	
	public String getDefault() {
		return _defaultValue;
	}

	/**
	 * Resolves the referenced table by name through MetadataManager on first call only, so the
	 * table must already be registered there by that time.
	 */
	public TableDefinition getReferences() {
		if (!_referencesInitialized) {
			if ((_column != null) && (_column.getReferences() != null)) {				
				_references = MetadataManager.getInstance().getTable(_column.getReferences().getName());
			}

			_referencesInitialized = true;
		}

		return _references;
	}

	@Override
	public int compareTo(ColumnDefinition that) {
		// A null argument compares as equal instead of throwing.
		if (that == null) {
			return 0;
		}
		
		// Key columns sort before non-key columns, key columns by their key index and the rest
		// alphabetically by name.
		if (this.isPartOfKey() && !that.isPartOfKey()) {
			return -1;
		} else if (!this.isPartOfKey() && that.isPartOfKey()) {
			return 1;
		} else if (this.isPartOfKey() && that.isPartOfKey()) {					
			return new Integer(this.getPartOfKeyIndex()).compareTo(that.getPartOfKeyIndex());
		} else {
			return this.getName().compareTo(that.getName());
		}
	}
	
	/**
	 * Builds, for example, ALTER TABLE T ADD C VARCHAR2(50) DEFAULT 'x' NOT NULL; here the default
	 * is quoted for every type, unlike getDefaultDDL.
	 */
	public String getAddColumnDDL() {
		StringBuffer ddl = new StringBuffer();
		
		ddl.append("ALTER TABLE ");
		ddl.append(getTable().getName());
		ddl.append(" ADD ");
		ddl.append(getName());
		ddl.append(" ");
		ddl.append(getDdlType());
		
		//add default value if not null
		if(this.getDefault()!=null && this.getDefault().length() >0){
            ddl.append(" DEFAULT '"+this.getDefault()+"'");
		}
		
		//add null / not null
		if(this.isNullable()){
			ddl.append(" NULL");
		} else {
			ddl.append(" NOT NULL");
		}
		
		return ddl.toString();
	}
	
	public String getDefaultDDL(){
		// Numeric and DATE defaults are emitted unquoted and every other type in single quotes; a
		// null default is concatenated as the text null.
		if(this.getType()==Types.NUMERIC || this.getType()==Types.DECIMAL || this.getType()==Types.INTEGER || this.getType()==Types.SMALLINT){
			return " DEFAULT "+this.getDefault();
		} else if(this.getType()==Types.DATE) {
			return " DEFAULT " + this.getDefault();
		} else {
			return " DEFAULT '"+this.getDefault()+"'";
		}
	}

    /**
     * Returns null when no referenced table resolves; otherwise the target columns are the
     * referenced table's key columns, trimmed, upper-cased and comma-separated.
     */
    public String getAddForeignKeyDDL() {
		TableDefinition references = getReferences();

		if (references == null) {
			return null;
		}
		
		StringBuffer ddl = new StringBuffer();

		ddl.append("ALTER TABLE ");
		ddl.append(getTable().getName());
		ddl.append(" ADD FOREIGN KEY (");
		ddl.append(this.getName().trim().toUpperCase());
		ddl.append(") REFERENCES ");
		ddl.append(references.getName().trim().toUpperCase());        
		ddl.append("(");
        
        int colCounter = 0;
        Iterator references_it = references.getKeyColumns().iterator();
        while(references_it.hasNext()){
            ColumnDefinition keyCol = (ColumnDefinition)references_it.next();
            // The separator goes before every column except the first.
            if(colCounter>0){
                ddl.append(", ");
            }
			ddl.append(keyCol.getName().trim().toUpperCase());
            colCounter++;
        }        
		ddl.append(")");

		return ddl.toString();
	}
	
	/**
	 * 
	 * @return true if it is a numeric data type
	 */
	public boolean isNumeric(){
		switch (getType()) {
		case Types.BIGINT:
		case Types.DECIMAL:
        case Types.DOUBLE:	
		case Types.NUMERIC:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.FLOAT: 
		case Types.REAL:
	    case Types.TINYINT: 
			return true;
		default:
			return false;
		}		
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Puts only the table and column names on the stream, so the table graph is not serialized
	 * along with the column.
	 */
	private Object writeReplace() throws ObjectStreamException {
		return new ColumnDefinitionProxy(getTable().getName(), getName());
	}
	
	
	public boolean isBinary(){
		// Compares against the getDdlType output, so the result depends on the current dialect and
		// throws for unmapped types just as getDdlType does; for example VARBINARY is binary on
		// the fallback dialect and DB2 but not on MySQL (LONGBLOB) or SQL Server (IMAGE).
		if(this.getDdlType().equals("BLOB") || this.getDdlType().equals("LONG RAW") || this.getDdlType().equals("CLOB")){
			return true;
		}
		
		return false;
	}

	private static class ColumnDefinitionProxy implements Serializable {
		private final String _tableName;
		private final String _columnName;

		private ColumnDefinitionProxy(String tableName, String columnName) {
			_tableName = tableName;
			_columnName = columnName;
		}

		private Object readResolve() throws ObjectStreamException {
			// Needs MetadataManager to hold the table already, and returns the registered column
			// instance instead of a fresh copy.
			return MetadataManager.getInstance().getTable(_tableName).getColumn(_columnName);
		}
	}
}
