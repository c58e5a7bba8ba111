/*
 * Creates an index on the application user UUID column during upgrades, unless the database
 * metadata already shows an index that starts with that column. createUUIDIndexTask wraps an
 * instance in a synchronize task. synchronize reads the table and column names from the model
 * mappings, asks isIndexed, and only then issues CREATE INDEX. A second run finds the index the
 * first run made and only logs.
 */
package com.jalvolio.app.gateway.seeddata;

import com.jalvolio.exception.RMException;
import com.jalvolio.jdbc.ConnectionPool;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.UpgradeTask;
import com.jalvolio.version.install.SynchronizeSeedDataTask;
import com.jalvolio.version.install.seeddata.SeedData;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Seed data making sure the column of the users' UUID (by which the suite applications look
 * users up) is indexed: the index is created unless one on that column exists.
 */
public class ApplicationUserUUIDIndexSeedData extends SeedData {

    private static final Logger s_log = Logger.getLogger(ApplicationUserUUIDIndexSeedData.class.getName());

    /** The name of the index created. */
    public static final String INDEX_NAME = "APP_USER_UU_ID_IDX";

    /**
     * @return an upgrade task synchronizing this seed data
     */
    public static UpgradeTask createUUIDIndexTask() {
        return new SynchronizeSeedDataTask(new ApplicationUserUUIDIndexSeedData());
    }

    @Override
    public void synchronize() throws RMException {
        String table = ApplicationUser.DEFINITION.getTableMapping();
        String column = ApplicationUser.UU_ID.getMapping();
        // Any index whose first column is the UUID column counts, whatever its name, so an index
        // that already exists under another name is not duplicated.
        if (isIndexed(table, column)) {
            s_log.debug("Column " + table + "." + column + " is already indexed");
            return;
        }
        JDBCUtil.executeUpdate("CREATE INDEX " + INDEX_NAME + " ON " + table + " (" + column + ")");
    }

    /**
     * Whether an index of the table starts with the column.
     */
    private static boolean isIndexed(String table, String column) throws RMException {
        // a connection of the pool: the upgrade handlers that add this task run before the persistence service
        ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
        // The finally block below returns the connection on every path, including when an
        // RMException is thrown.
        Connection con = pool.getConnection();
        try {
            DatabaseMetaData metaData = con.getMetaData();
            String schema = SchemaManager.getInstance().getSchemaName();
            // Databases store unquoted names in upper or lower case; both are tried.
            for (String name : new String[] {table.toUpperCase(), table.toLowerCase()}) {
                // unique=false asks for all indexes, not only unique ones. approximate=true allows
                // the driver to answer from cached statistics.
                ResultSet rs = metaData.getIndexInfo(null, schema, name, false, true);
                try {
                    while (rs.next()) {
                        // Statistic rows carry a null COLUMN_NAME, hence the null check. An
                        // ORDINAL_POSITION of 1 marks the leading column: an index on (uuid
                        // column, other) counts, one on (other, uuid column) does not.
                        String indexColumn = rs.getString("COLUMN_NAME");
                        if (rs.getShort("ORDINAL_POSITION") == 1 && indexColumn != null && indexColumn.equalsIgnoreCase(column)) {
                            return true;
                        }
                    }
                } finally {
                    rs.close();
                }
            }
            return false;
        } catch (SQLException e) {
            // SQL errors are wrapped, so callers only ever see the RMException that synchronize
            // declares.
            throw new RMException(e);
        } finally {
            pool.returnConnection(con, false);
        }
    }
}
