/*
 * Keeps one shared instance per supported database and one process-wide current dialect. Code
 * writes SQL in Oracle's form and passes it through toDialect, which delegates to the current
 * dialect's translate. Subclasses such as the MySQL one override translate and getSysdate; the
 * base class leaves SQL as it is.
 */
package com.jalvolio.jdbc.dialect;

/**
 * The SQL that differs between the databases the system runs on. The connection pool sets the
 * dialect from the database's product name; code compares getDialect() with the constants.
 */
public class DatabaseDialect {

    public static final DatabaseDialect ORACLE = new OracleDatabaseDialect();
    public static final DatabaseDialect DB2 = new DB2DatabaseDialect();
    public static final DatabaseDialect MYSQL = new MySQLDatabaseDialect();
    public static final DatabaseDialect SQLSERVER = new SQLServerDatabaseDialect();

    /**
     * Volatile, so a dialect set by the pool's thread is seen by every other thread without
     * locking.
     */
    private static volatile DatabaseDialect s_dialect;

    private final String _name;

    protected DatabaseDialect(String name) {
        _name = name;
    }

    /**
     * The dialect of the database in use; null until the connection pool has set it.
     */
    public static DatabaseDialect getDialect() {
        return s_dialect;
    }

    public static void setDialect(DatabaseDialect dialect) {
        s_dialect = dialect;
    }

    /** The dialect of the name (ORACLE, DB2, MYSQL, SQLSERVER; any case), or null. */
    public static DatabaseDialect valueOf(String name) {
        // Compares against the dialects' own names; a null name matches none of them and gives
        // null.
        for (DatabaseDialect dialect : new DatabaseDialect[] { ORACLE, DB2, MYSQL, SQLSERVER }) {
            if (dialect._name.equalsIgnoreCase(name)) {
                return dialect;
            }
        }
        return null;
    }

    /** The SQL, written as the code writes it (Oracle's form), in the form of the dialect in use. */
    public static String toDialect(String sql) {
        // Until the dialect is set, SQL passes through untranslated.
        return s_dialect == null ? sql : s_dialect.translate(sql);
    }

    /** The SQL, written in Oracle's form, in this dialect's form. */
    protected String translate(String sql) {
        // Identity, so any dialect that does not override this gets the SQL unchanged.
        return sql;
    }

    public String getName() {
        return _name;
    }

    /** The SQL for the current date and time. */
    public String getSysdate() {
        return "CURRENT_TIMESTAMP";
    }

    /**
     * The text of a query parameter on the right of a comparison: the named parameter ":token",
     * or "?" for a JDBC parameter, followed by a space (the query builder renames ":token " and
     * the DB2 dialect appends "as" to it). Dialects wrap it where the database needs it, e.g. for
     * a case-insensitive comparison.
     */
    public String getRightParameter(Object left, Object right, String rightToken, boolean ignoreCase) {
        // A JDBC placeholder stays positional: "?" gives "? ", while "id" gives ":id ".
        if ("?".equals(rightToken)) {
            return rightToken + " ";
        }
        return ":" + rightToken + " ";
    }

    @Override
    public String toString() {
        return _name;
    }
}
