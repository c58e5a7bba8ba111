/*
 * Reworks ECM_CONTRACT. It drops the table's foreign keys to PM_PROJECT, REQUEST and PM_TASK and
 * turns CONTRACT_NUMBER into an INTEGER through a temporary TEMP_NUMBER column. It copies
 * TEMPLATE_ID into ECM_TEMPLATE_ID when the old column exists, makes NAME nullable, drops seven
 * unused columns and widens title. It also queues three contract reference seed data syncs and a
 * user UUID index task. Catalog and metadata lookups run while doUpgrade builds the queue, and
 * every change is queued and handed to the inherited doUpgrade at the end. Later tasks use columns
 * that earlier ones create or remove, so the queue order must be kept.
 */
package com.jalvolio.version.handler10100;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.app.gateway.seeddata.ApplicationUserUUIDIndexSeedData;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.DropColumnTask;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.ReorgTableTask;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom101001to101002  extends MultiTaskUpgradeHandler {

    private static final String GET_ORACLE_CONSTRAINT_NAME = "select uc.constraint_name from user_constraints uc, user_cons_columns ucc1, " +
            "user_cons_columns ucc2 where uc.table_name = '%s' and uc.constraint_type = 'R' and uc.constraint_name = ucc1.constraint_name " +
            "and ucc1.column_name = '%s' and uc.r_constraint_name = ucc2.constraint_name and ucc2.table_name = '%s' and ucc2.column_name = '%s'";

    private static final String DROP_ORACLE_CONSTRAINT = "alter table %s drop constraint %s";

    private static final String GET_DB2_CONSTRAINT_NAME = "select * from syscat.references where tabschema = '%s' and tabname = '%s' and reftabname = '%s'";
    private static final String DROP_DB2_CONSTRAINT = "alter table %s drop foreign key %s";


    public UpgradeFrom101001to101002() {
        super(new Version(10, 1, 0, 0, 1), new Version(10, 1, 0, 0, 2));
    }

    public void doUpgrade() throws UpgradeException {

        DatabaseDialect dbDialect = DatabaseDialect.getDialect();

        // Drop the contract's foreign keys to project, request and task
        if (dbDialect == DatabaseDialect.ORACLE) {
            dropOracleFK("ECM_CONTRACT", "PROJECT_ID", "PM_PROJECT", "PROJECT_ID");
            dropOracleFK("ECM_CONTRACT", "REQUEST_ID", "REQUEST", "REQUEST_ID");
            dropOracleFK("ECM_CONTRACT", "TASK_ID", "PM_TASK", "TASK_ID");

        } else if (dbDialect == DatabaseDialect.DB2) {
            dropDB2FK("ECM_CONTRACT", "PM_PROJECT");
            dropDB2FK("ECM_CONTRACT", "REQUEST");
            dropDB2FK("ECM_CONTRACT", "PM_TASK");
        }


        // Add a temp field
        String addContractNumb = "ALTER TABLE ECM_CONTRACT ADD TEMP_NUMBER INTEGER DEFAULT 0 NOT NULL";
        // DEFAULT 0 lets a NOT NULL column be added to a table that already has rows.
        addTask(new SQLTask(addContractNumb, addContractNumb, true));

        // Cast to number
        String castContractNumber = "UPDATE ECM_CONTRACT SET TEMP_NUMBER = CAST(CONTRACT_NUMBER AS INTEGER) WHERE CONTRACT_NUMBER IS NOT NULL";
        // Rows with a null CONTRACT_NUMBER are skipped and keep 0. For example, '42' becomes 42,
        // while a value that is not a valid integer makes the statement fail.
        addTask(new SQLTask(castContractNumber, castContractNumber, true));

        // Drop contract number
        dropColumn("ECM_CONTRACT.CONTRACT_NUMBER", dbDialect == DatabaseDialect.DB2);

        // Add contract number as integer
        String addContractNumber = "ALTER TABLE ECM_CONTRACT ADD CONTRACT_NUMBER INTEGER DEFAULT 0 NOT NULL";
        // Re-added under the old name with the same default, so existing rows get 0 until the copy
        // back fills them.
        addTask(new SQLTask(addContractNumber, addContractNumber, true));

        // Copy back to the number
        String copyContractNumber = "UPDATE ECM_CONTRACT SET CONTRACT_NUMBER = TEMP_NUMBER";
        addTask(new SQLTask(copyContractNumber, copyContractNumber, true));

        // Drop temp field
        dropColumn("ECM_CONTRACT.TEMP_NUMBER", dbDialect == DatabaseDialect.DB2);

        // Copy the old template id before the column is dropped
        if (MetadataManager.getInstance().getTable("ECM_CONTRACT").isColumnDefined("TEMPLATE_ID")) {
            // The metadata check runs when the queue is built, not when the task runs. The copy is
            // queued before TEMPLATE_ID is dropped.
            String copyTemplateId = "UPDATE ECM_CONTRACT SET ECM_TEMPLATE_ID = TEMPLATE_ID";
            addTask(new SQLTask(copyTemplateId, copyTemplateId, true));
        }

        modifyNameColumnToNullable();

        dropUnusedColumns();


        String titleDesc = "ALTER TABLE ecm_contract MODIFY title VARCHAR2(3996)";
        // On DB2 the ALTER COLUMN SET DATA TYPE form runs, with the Oracle text as its
        // description. Every non-DB2 dialect runs the MODIFY form.
        String titleSql = (DatabaseDialect.getDialect() != DatabaseDialect.DB2) ? titleDesc : "ALTER TABLE ecm_contract ALTER COLUMN title SET DATA TYPE VARCHAR(3996)";
        addTask(new SQLTask(titleSql,  titleDesc));

        addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_CONTRACT_TYPE));
        addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_CONTRACT_LANGUAGE_SOURCE));
        addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_CONTRACT_SUBSTATUS));


        addTask(ApplicationUserUUIDIndexSeedData.createUUIDIndexTask());

        super.doUpgrade();
    }


    /**
     * Queues a drop only when exactly one reference matches the schema, table and referenced
     * table, using the name in the first result column. The reorg is queued regardless.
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

        addTask(new ReorgTableTask(table));
    }

    /**
     * Queues the drop only when exactly one constraint matches all four names; when none is found,
     * nothing is queued.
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


    /**
     * On DB2 each of the seven drops is followed by its own reorg of ECM_CONTRACT.
     */
    private void dropUnusedColumns() {
        boolean isDB2 = DatabaseDialect.getDialect() == DatabaseDialect.DB2;
        dropColumn("ECM_CONTRACT.DATE_SIGNED", isDB2);
        dropColumn("ECM_CONTRACT.NOTES", isDB2);
        dropColumn("ECM_CONTRACT.PROJECT_ID", isDB2);
        dropColumn("ECM_CONTRACT.REQUEST_ID", isDB2);
        dropColumn("ECM_CONTRACT.TASK_ID", isDB2);
        dropColumn("ECM_CONTRACT.TEMPLATE_ID", isDB2);
        dropColumn("ECM_CONTRACT.TERM", isDB2);
    }

    /**
     * Callers pass TABLE.COLUMN names on ECM_CONTRACT, the table the DB2 reorg always names.
     */
    private void dropColumn(String tableColumnName, boolean isDB2) {
        addTask(new DropColumnTask(tableColumnName, true));
        if(isDB2) {
            addTask(new ReorgTableTask("ECM_CONTRACT"));
        }
    }

    public boolean shouldExecutePrePersistenceInitialization() {
        return true;
    }

    /**
     * On Oracle the catalog is queried now, and the MODIFY task is queued only if NAME is still
     * NOT NULL. Every other dialect gets the DROP NOT NULL form, described with the Oracle text,
     * followed by a reorg.
     */
    private void modifyNameColumnToNullable(){
        String nameSql = "ALTER TABLE ECM_CONTRACT MODIFY NAME NULL";
        if(DatabaseDialect.getDialect() == DatabaseDialect.ORACLE) {
            String getNotNullableSql = "SELECT COLUMN_NAME from user_tab_columns where table_name = 'ECM_CONTRACT' and NULLABLE='N' and COLUMN_NAME='NAME'";

            ResultSet results = JDBCUtil.executeQuery(getNotNullableSql);

            int rowCount = results.getRowCount();

            if (rowCount > 0) {
                addTask(new SQLTask(nameSql, nameSql, true));
            }
        }else{
            String db2Sql = "ALTER TABLE ECM_CONTRACT ALTER COLUMN NAME DROP NOT NULL";
            addTask(new SQLTask(db2Sql, nameSql));
            addTask(new ReorgTableTask("ECM_CONTRACT"));
        }
    }
}
