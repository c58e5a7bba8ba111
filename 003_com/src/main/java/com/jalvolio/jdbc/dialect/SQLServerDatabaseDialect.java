/*
 * SQL Server dialect, named SQLSERVER for the base class, whose current-date expression is
 * GETDATE().
 */
package com.jalvolio.jdbc.dialect;

/**
 * Microsoft SQL Server dialect.
 */
class SQLServerDatabaseDialect extends DatabaseDialect {
    SQLServerDatabaseDialect() {
        super("SQLSERVER");
    }

    @Override
    public String getSysdate() {
        return "GETDATE()";
    }
}
