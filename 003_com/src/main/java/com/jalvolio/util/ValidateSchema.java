/*
 * Compares the metadata's table definitions with the live database columns and fails with every
 * difference at once. validate borrows one pooled connection and has readSchema load the whole
 * schema's column catalog into maps keyed by upper-case names. It then walks each metadata table
 * and column against those maps, collecting messages. The connection is returned before the
 * outcome is decided. Problems are logged one by one and thrown together in
 * InvalidSchemaException, while a SQLException becomes an RMRuntimeException. Tables and columns
 * that exist only in the database are never reported.
 */
package com.jalvolio.util;

import com.jalvolio.exception.InvalidSchemaException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.jdbc.ConnectionPool;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ColumnDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.TableDefinition;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks that the database schema holds what the metadata's table definitions describe: every
 * table and column (and, when asked, that text and number columns are large enough and that the
 * columns allow null as the metadata says).
 */
public final class ValidateSchema
{
    private static final Logger s_log = Logger.getLogger(ValidateSchema.class.getName());

    /**
     * Created eagerly; the object holds no state, so one instance serves all callers.
     */
    private static final ValidateSchema s_instance = new ValidateSchema();

    private ValidateSchema()
    {
    }

    public static ValidateSchema getInstance()
    {
        return s_instance;
    }

    /**
     * Validates the schema against the tables of the metadata.
     *
     * @param checkColumns whether the columns of each table must exist as well as the table
     * @param checkSizes whether text and number columns must be at least as large as the metadata's
     * @param checkNullability whether the columns must allow null exactly when the metadata does
     * @throws InvalidSchemaException listing every difference found
     */
    public void validate(boolean checkColumns, boolean checkSizes, boolean checkNullability)
        throws InvalidSchemaException
    {
        List<TableDefinition> tables = MetadataManager.getInstance().getTables();
        List<Message> problems = new ArrayList<Message>();

        ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
        // Obtained before the try, so the finally block returns it on every path once it has been
        // handed out.
        Connection con = pool.getConnection();
        try
        {
            // The schema is read once for all tables rather than with one metadata query per
            // table.
            Map<String, Map<String, DbColumn>> schema = readSchema(con.getMetaData(), SchemaManager.getInstance().getSchemaName());
            for (TableDefinition table : tables)
            {
                // Names are compared in upper case on both sides, so a metadata table "Orders"
                // matches a database table ORDERS.
                Map<String, DbColumn> columns = schema.get(table.getName().toUpperCase());
                if (columns == null)
                {
                    // A missing table is reported once and its columns are skipped, so it doesn't
                    // also produce one message per column.
                    problems.add(MessageCommon.TABLE_IS_MISSING_FROM_THE_DATABASE.args(table.getName()));
                    continue;
                }
                if (!checkColumns)
                {
                    continue;
                }
                for (int i = 0; i < table.getColumnCount(); i++)
                {
                    ColumnDefinition column = table.getColumn(i);
                    DbColumn dbColumn = columns.get(column.getName().toUpperCase());
                    if (dbColumn == null)
                    {
                        problems.add(MessageCommon.COLUMN_IS_MISSING_FROM_THE_DATABASE.args(table.getName(), column.getName()));
                        continue;
                    }
                    // Only CHAR, VARCHAR, NCHAR, NVARCHAR, DECIMAL and NUMERIC columns with a
                    // positive metadata size are compared, and only a smaller database size
                    // counts. VARCHAR(50) against a metadata size of 80 reports 50 and 80;
                    // VARCHAR(100) passes.
                    if (checkSizes && dbColumn.hasSize() && column.getSize() > 0 && dbColumn._size < column.getSize())
                    {
                        problems.add(MessageCommon.COLUMN_IS_SMALLER_IN_THE_DATABASE.args(table.getName(), column.getName(),
                            Integer.valueOf(dbColumn._size), Integer.valueOf(column.getSize())));
                    }
                    // Key columns are skipped. The message chosen names the side that allows null:
                    // a database column that allows null where the metadata requires a value gets
                    // the first message.
                    if (checkNullability && !column.isPartOfKey() && dbColumn._nullable != column.isNullable())
                    {
                        problems.add((dbColumn._nullable ? MessageCommon.COLUMN_ALLOWS_NULL_BUT_THE_METADATA_REQUIRES_A_VALUE
                            : MessageCommon.COLUMN_DOES_NOT_ALLOW_NULL_BUT_THE_METADATA_DOES).args(table.getName(), column.getName()));
                    }
                }
            }
        }
        catch (SQLException e)
        {
            throw new RMRuntimeException(e);
        }
        finally
        {
            // Returned whether the validation succeeded or a SQLException was thrown.
            pool.returnConnection(con, true);
        }

        // Each difference is logged untranslated before the single exception is thrown, so the
        // full list appears in the log as well as in the exception.
        if (!problems.isEmpty())
        {
            for (Message problem : problems)
            {
                s_log.error(problem.getUnTranslatedText());
            }
            throw new InvalidSchemaException(problems);
        }
        s_log.info("The database schema matches the " + tables.size() + " tables of the metadata");
    }

    /**
     * The columns of the schema's tables, by upper-case table and column name.
     */
    private static Map<String, Map<String, DbColumn>> readSchema(DatabaseMetaData dmd, String schema) throws SQLException
    {
        Map<String, Map<String, DbColumn>> tables = new HashMap<String, Map<String, DbColumn>>();
        // MySQL keeps the schema as the catalog
        boolean catalogIsSchema = dmd.getDatabaseProductName().toLowerCase().matches(".*(mysql|mariadb).*");
        // The "%" patterns select every table and every column of that schema.
        ResultSet rs = catalogIsSchema ? dmd.getColumns(schema, null, "%", "%") : dmd.getColumns(null, schema, "%", "%");
        try
        {
            while (rs.next())
            {
                String table = rs.getString("TABLE_NAME").toUpperCase();
                Map<String, DbColumn> columns = tables.get(table);
                // The first column seen for a table creates that table's column map.
                if (columns == null)
                {
                    columns = new HashMap<String, DbColumn>();
                    tables.put(table, columns);
                }
                DbColumn column = new DbColumn();
                column._type = rs.getInt("DATA_TYPE");
                column._size = rs.getInt("COLUMN_SIZE");
                // Only columnNoNulls counts as not nullable; columnNullableUnknown is treated as
                // allowing null.
                column._nullable = rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls;
                columns.put(rs.getString("COLUMN_NAME").toUpperCase(), column);
            }
        }
        finally
        {
            rs.close();
        }
        return tables;
    }

    /**
     * Holds the three catalog facts that validate compares: the JDBC type, the reported size and
     * whether null is allowed.
     */
    private static class DbColumn
    {
        int _type;
        int _size;
        boolean _nullable;

        /**
         * Whether the column's size is a length or a number of digits that a larger need exceeds.
         */
        boolean hasSize()
        {
            // For character types COLUMN_SIZE is a length, and for DECIMAL and NUMERIC it is a
            // precision; the sizes of all other types are not compared.
            switch (_type)
            {
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.NCHAR:
                case Types.NVARCHAR:
                case Types.DECIMAL:
                case Types.NUMERIC:
                    return true;
                default:
                    return false;
            }
        }
    }
}
