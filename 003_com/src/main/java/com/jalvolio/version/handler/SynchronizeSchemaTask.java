/*
 * Walks every table defined in the metadata and asks JDBC DatabaseMetaData which columns exist. It
 * then runs DDL through JDBCUtil to create the tables that are absent, with their column defaults
 * and sequence, or to add the columns that are absent, as the two constructor flags allow. Tables
 * created in the loop are collected, and their foreign keys are added only after the loop. The
 * pooled connection serves only the metadata reads. SQL and runtime failures both surface as
 * TaskException, and the connection goes back to the pool on every path.
 */
package com.jalvolio.version.handler;

import com.jalvolio.exception.TaskException;
import com.jalvolio.jdbc.ConnectionPool;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ColumnDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.TableDefinition;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.UpgradeTask;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Brings the database schema in line with the tables of the metadata: creates the tables that
 * are missing (with their sequences, then their foreign keys) and adds the columns that are
 * missing from existing tables. Nothing is dropped or changed.
 */
public class SynchronizeSchemaTask implements UpgradeTask
{
    private static final Logger s_log = Logger.getLogger(SynchronizeSchemaTask.class.getName());

    /**
     * Each flag gates one kind of change; with both false, the pass only reads metadata.
     */
    private final boolean _createTables;
    private final boolean _addColumns;

    /**
     * @param createTables whether missing tables are created
     * @param addColumns whether missing columns are added to existing tables
     */
    public SynchronizeSchemaTask(boolean createTables, boolean addColumns)
    {
        _createTables = createTables;
        _addColumns = addColumns;
    }

    public void doTask() throws TaskException
    {
        // The dialect decides the schema and catalog filters, whether sequences are created and
        // whether foreign keys are added.
        DatabaseDialect dialect = DatabaseDialect.getDialect();
        List<TableDefinition> createdTables = new ArrayList<TableDefinition>();
        ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
        Connection con = pool.getConnection();
        try
        {
            DatabaseMetaData meta = con.getMetaData();
            // Oracle and DB2 keep unquoted names in the user's schema in upper case, so lookups
            // filter on the upper-cased user name; the other dialects pass null, which does not
            // narrow the search by schema.
            String schema = (dialect == DatabaseDialect.ORACLE || dialect == DatabaseDialect.DB2)
                ? meta.getUserName().toUpperCase(Locale.ROOT) : null;
            // MySQL keeps the tables in the database (catalog) of the connection; no catalog would
            // find those of every database the user can see
            String catalog = dialect == DatabaseDialect.MYSQL ? con.getCatalog() : null;

            for (TableDefinition table : MetadataManager.getInstance().getTables())
            {
                if (!table.isDefinedInMetadata())
                    continue;
                Set<String> columns = getColumns(meta, catalog, schema, table.getName());
                // An empty set means neither spelling of the name was found (see getColumns), so
                // the table counts as missing; a table that is found is never created again.
                if (columns.isEmpty())
                {
                    if (_createTables)
                    {
                        execute(table.getCreateDDL(false));
                        // the columns' defaults, which the CREATE TABLE leaves out (rows that SQL inserts without them)
                        for (int i = 0; i < table.getColumnCount(); i++)
                        {
                            ColumnDefinition column = table.getColumn(i);
                            if (column.getDefault() != null)
                                execute("ALTER TABLE " + table.getName() + " ALTER " + column.getName() + " SET" + column.getDefaultDDL());
                        }
                        // The sequence is created right after its table, but never under SQL
                        // Server.
                        String sequenceDDL = table.getCreateSequenceDDL();
                        if (sequenceDDL != null && dialect != DatabaseDialect.SQLSERVER)
                            execute(sequenceDDL);
                        // Only tables created in this pass get foreign keys later; keys on tables
                        // that already existed are left untouched.
                        createdTables.add(table);
                    }
                }
                else if (_addColumns)
                {
                    for (int i = 0; i < table.getColumnCount(); i++)
                    {
                        ColumnDefinition column = table.getColumn(i);
                        // The name is trimmed and upper-cased to match the upper-case set from
                        // getColumns, and it is used in that form in the ADD. For example, a
                        // column "Amount " matches a reported "amount", and a missing one is added
                        // as AMOUNT.
                        String name = column.getName().trim().toUpperCase(Locale.ROOT);
                        // Added columns allow nulls, since the rows already there have no value:
                        if (!columns.contains(name))
                            execute("ALTER TABLE " + table.getName() + " ADD " + name + " " + column.getDdlType() + " NULL");
                    }
                }
            }

            // Foreign keys once all new tables exist, as they may refer to each other:
            if (dialect != DatabaseDialect.MYSQL)
            {
                // Under MySQL no foreign keys are added at all.
                for (TableDefinition table : createdTables)
                {
                    for (String fkDDL : table.getAddForeignKeyDDL())
                        execute(fkDDL);
                }
            }
        }
        catch (SQLException e)
        {
            throw new TaskException(e);
        }
        catch (RuntimeException e)
        {
            // Runtime failures are wrapped as well, so callers see only TaskException. Statements
            // already executed are not undone here.
            throw new TaskException(e);
        }
        finally
        {
            // The connection is returned whether the pass succeeds or fails.
            pool.returnConnection(con, true);
        }
    }

    /**
     * @return the (upper case) names of the columns of the table; none when it does not exist
     */
    private static Set<String> getColumns(DatabaseMetaData meta, String catalog, String schema, String table) throws SQLException
    {
        // Tries the table name as given and then upper-cased, stopping at the first spelling that
        // yields columns. For example, "Orders" may find nothing on Oracle while "ORDERS" finds
        // the table. If neither spelling yields columns, the set comes back empty.
        Set<String> columns = new HashSet<String>();
        for (String name : new String[] { table, table.toUpperCase(Locale.ROOT) })
        {
            ResultSet rs = meta.getColumns(catalog, schema, name, null);
            try
            {
                while (rs.next())
                    columns.add(rs.getString("COLUMN_NAME").toUpperCase(Locale.ROOT));
            }
            finally
            {
                // Each result set is closed before the next lookup, even when reading it fails.
                rs.close();
            }
            if (!columns.isEmpty())
                break;
        }
        return columns;
    }

    private static void execute(String ddl)
    {
        // Every statement is logged before it runs, so after a failure the last logged statement
        // is the one that failed.
        s_log.info("Executing: " + ddl);
        JDBCUtil.executeUpdate(ddl);
    }

    public String getDescription()
    {
        return "Synchronize the database schema with the metadata";
    }

    public String toString()
    {
        return getDescription();
    }
}
