/*
 * Oracle dialect, named ORACLE for the base class, whose current-date expression is SYSDATE.
 */
package com.jalvolio.jdbc.dialect;

/**
 * Oracle dialect.
 */
class OracleDatabaseDialect extends DatabaseDialect {
    OracleDatabaseDialect() {
        super("ORACLE");
    }

    @Override
    public String getSysdate() {
        return "SYSDATE";
    }
}
