/*
 * Finds the schema name once, lazily, and keeps it in the single shared instance for the life of
 * the process. getSchemaName caches what readSchemaName returns. readSchemaName borrows a pooled
 * connection, asks it for the catalog on MySQL or for the schema elsewhere, falls back to the
 * upper-cased user name, and always hands the connection back. A dialect that is not yet set
 * counts as non-MySQL here.
 */
package com.jalvolio.jdbc;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.Logger;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Knows the database schema that holds the application's tables: the schema of the pool's
 * connections (on MySQL/MariaDB, where schema and database are one, the connection's database),
 * read once from the first connection.
 */
public class SchemaManager
{
    private static final Logger s_log = Logger.getLogger(SchemaManager.class.getName());

    private static final SchemaManager s_instance = new SchemaManager();

    private String _schemaName;

    private SchemaManager()
    {
    }

    public static SchemaManager getInstance()
    {
        return s_instance;
    }

    /**
     * @return the name of the application's schema
     */
    public synchronized String getSchemaName()
    {
        // Synchronized so only one thread reads the name. A failed read throws before the
        // assignment, so the field stays null and the next call tries again.
        if (_schemaName == null)
        {
            _schemaName = readSchemaName();
            s_log.info("Database schema: " + _schemaName);
        }
        return _schemaName;
    }

    private static String readSchemaName()
    {
        ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
        Connection con = pool.getConnection();
        try
        {
            String schema = null;
            if (DatabaseDialect.getDialect() == DatabaseDialect.MYSQL)
            {
                schema = con.getCatalog();
            }
            else
            {
                try
                {
                    schema = con.getSchema();
                }
                catch (AbstractMethodError e)
                {
                    // a driver older than JDBC 4.1
                }
                catch (SQLException e)
                {
                    s_log.warn("The driver does not tell the current schema: " + e);
                }
                // A blank schema counts as none and falls back to the user name, so a user
                // app_user gives APP_USER.
                if (schema == null || schema.trim().length() == 0)
                {
                    // Oracle and DB2 keep a user's tables in the schema named after the user
                    String user = con.getMetaData().getUserName();
                    schema = (user == null) ? null : user.toUpperCase();
                }
            }
            // Checked again because the MySQL catalog, or the user name, may be missing too; the
            // name returned is trimmed.
            if (schema == null || schema.trim().length() == 0)
            {
                throw new RMRuntimeException("Could not determine the database schema");
            }
            return schema.trim();
        }
        catch (SQLException e)
        {
            throw new RMRuntimeException(e);
        }
        finally
        {
            // Reached on every path, including when an exception was thrown above.
            pool.returnConnection(con, true);
        }
    }
}
