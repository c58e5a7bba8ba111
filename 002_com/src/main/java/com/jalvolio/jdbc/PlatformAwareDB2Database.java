/*
 * Picks this DB2 implementation for any DB2 product except versions starting with "DSN". It turns
 * off BOOLEAN columns unless the product name shows DB2 for Linux, UNIX and Windows. Only in that
 * case does it defer to Liquibase's own check. When there is no connection yet, it assumes that
 * platform.
 */
package com.jalvolio.jdbc;

import liquibase.database.DatabaseConnection;
import liquibase.database.core.DB2Database;
import liquibase.exception.DatabaseException;

/**
 * The DB2 database of the schema migrations, for DB2 on every platform but z/OS (which has a
 * database of its own). The stock implementation decides whether columns can be BOOLEAN by
 * reading the fix pack from sysproc.env_get_inst_info(), a routine that only DB2 for Linux, UNIX
 * and Windows has (its product names read "DB2/" and the operating system, e.g. "DB2/LINUXX8664");
 * on the other platforms booleans are kept in the non-boolean column types instead.
 */
public class PlatformAwareDB2Database extends DB2Database
{
    /**
     * The slash matters: "DB2/LINUXX8664" matches, while a bare "DB2" product name does not.
     */
    private static final String LUW_PRODUCT_PREFIX = "DB2/";

    @Override
    public boolean isCorrectDatabaseImplementation(DatabaseConnection conn) throws DatabaseException
    {
        String productName = conn.getDatabaseProductName();
        String productVersion = conn.getDatabaseProductVersion();
        // Takes any product name starting with "DB2", but refuses versions starting with "DSN",
        // leaving them to another implementation. A null name or version is handled without
        // throwing.
        return (productName != null) && productName.startsWith("DB2")
            && !((productVersion != null) && productVersion.startsWith("DSN"));
    }

    @Override
    public boolean supportsBooleanDataType()
    {
        // This check runs before super, so the inherited check and its routine call are reached
        // only on Linux, UNIX and Windows.
        if (!isLinuxUnixWindows())
        {
            return false;
        }
        return super.supportsBooleanDataType();
    }

    /**
     * @return true when the database is DB2 for Linux, UNIX and Windows
     */
    private boolean isLinuxUnixWindows()
    {
        DatabaseConnection connection = getConnection();
        if (connection == null)
        {
            // With no connection there is no product name to read, so the inherited answer is
            // used.
            return true;
        }
        try
        {
            String productName = connection.getDatabaseProductName();
            // "DB2/LINUXX8664" gives true. Any name without the "DB2/" prefix, or a null name,
            // gives false.
            return (productName != null) && productName.startsWith(LUW_PRODUCT_PREFIX);
        }
        catch (DatabaseException e)
        {
            // If the product name cannot be read, the platform is treated as not Linux, UNIX and
            // Windows, so BOOLEAN stays off.
            return false;
        }
    }
}
