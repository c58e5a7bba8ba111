package com.jalvolio.jdbc.dialect;

/**
 * MySQL dialect, which also serves MariaDB.
 */
class MySQLDatabaseDialect extends DatabaseDialect {
    MySQLDatabaseDialect() {
        super("MYSQL");
    }

    @Override
    public String getSysdate() {
        return "NOW()";
    }
}
