/*
 * Removes the foreign keys on CITY, JOB and LOG, then queues a schema synchronization task and
 * runs the inherited doUpgrade. Constraint names are looked up in the catalog while the queue is
 * built. On Oracle the lookup matches table, column, referenced table and referenced column; on
 * DB2 it matches only schema, table and referenced table. A drop task is queued only when exactly
 * one row comes back. Dialects other than Oracle and DB2 get only the synchronization task.
 */
package com.jalvolio.version.handler100201;

import com.jalvolio.exception.UpgradeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.ReorgTableTask;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom100215to100216 extends MultiTaskUpgradeHandler {
    private static final String GET_ORACLE_CONSTRAINT_NAME = "select uc.constraint_name from user_constraints uc, user_cons_columns ucc1, " +
            "user_cons_columns ucc2 where uc.table_name = '%s' and uc.constraint_type = 'R' and uc.constraint_name = ucc1.constraint_name " +
            "and ucc1.column_name = '%s' and uc.r_constraint_name = ucc2.constraint_name and ucc2.table_name = '%s' and ucc2.column_name = '%s'";

    private static final String DROP_ORACLE_CONSTRAINT = "alter table %s drop constraint %s";

    private static final String GET_DB2_CONSTRAINT_NAME = "select * from syscat.references where tabschema = '%s' and tabname = '%s' and reftabname = '%s'";
    private static final String DROP_DB2_CONSTRAINT = "alter table %s drop foreign key %s";

    public UpgradeFrom100215to100216() {
        super(new Version(10, 0, 2, 1, 5), new Version(10, 0, 2, 1, 6));
    }

/* This Handler should
* Drop Foreign Key for
*  -- city        (state_id  references site.site_id)
*  -- job
*  -- log
* */

    public void doUpgrade() throws UpgradeException {
        DatabaseDialect dbDialect = DatabaseDialect.getDialect();

        if (dbDialect == DatabaseDialect.ORACLE) {
            // Get constraint name for city's foreign key for state_id
            dropOracleFK("CITY", "STATE_ID", "SITE", "SITE_ID");

            dropOracleFK("JOB", "USER_SESSION_ID", "STATE", "STATE_ID");
            dropOracleFK("LOG", "USER_SESSION_ID", "STATE", "STATE_ID");

        } else if (dbDialect == DatabaseDialect.DB2) {
            dropDB2FK("CITY", "SITE");
            dropDB2FK("JOB", "STATE");
            dropDB2FK("LOG", "STATE");
        }

        // Added after every drop task, so it sits behind them in the queue.
        this.addTask(new SynchronizeSchemaTask(true, true));

        super.doUpgrade();
    }

    /**
     * Zero or several matches queue no drop. The constraint name is read from the first column of
     * the select * result.
     */
    private void dropDB2FK(String table, String remoteTable) {
        String schema = SchemaManager.getInstance().getSchemaName();
        String finalSql = String.format(GET_DB2_CONSTRAINT_NAME, schema, table, remoteTable);
        ResultSet rs = JDBCUtil.executeQuery(finalSql);

        if (rs.getRowCount() == 1) {
            Row row = rs.getRow(0);
            String constraintName = row.getString(0);
            addTask(new SQLTask(String.format(DROP_DB2_CONSTRAINT, table, constraintName), "Drop constraint " + constraintName));
        }

        // The reorg is queued even when no matching constraint was found.
        addTask(new ReorgTableTask(table));
    }

    /**
     * Matching on all four names keeps two keys between the same tables on different columns
     * apart. No drop is queued unless exactly one constraint matches.
     */
    private void dropOracleFK(String table, String column, String remoteTable, String remoteColumn) {
        String finalSql = String.format(GET_ORACLE_CONSTRAINT_NAME, table, column, remoteTable, remoteColumn);
        ResultSet rs = JDBCUtil.executeQuery(finalSql);

        if (rs.getRowCount() == 1) {
            Row row = rs.getRow(0);
            String constraintName = row.getString(0);
            addTask(new SQLTask(String.format(DROP_ORACLE_CONSTRAINT, table, constraintName), "Drop constraint " + constraintName));
        }
    }
}
