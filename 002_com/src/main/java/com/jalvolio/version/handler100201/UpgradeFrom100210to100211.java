/*
 * On Oracle only, makes selected ECM_CONTRACT columns NOT NULL. It queues one ALTER task for each
 * column in a fixed list that the data dictionary still reports as nullable, then hands the queued
 * tasks to the inherited doUpgrade. The dialect is checked once, in the constructor, and kept in
 * isEnabled. On any other dialect doUpgrade does nothing, not even the inherited step.
 */
package com.jalvolio.version.handler100201;

import com.jalvolio.exception.UpgradeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpgradeFrom100210to100211  extends MultiTaskUpgradeHandler {

    private boolean isEnabled =  false;
    /**
     * Columns to make NOT NULL. A listed column that is already NOT NULL never appears in the
     * nullable query, so it gets no task.
     */
    List<String> unNullableColumns = new ArrayList<String>(Arrays.asList("CREATED_BY", "CREATION_DATE", "NAME", "OWNER_AID", "RECORD_STATE"));

    public UpgradeFrom100210to100211() {
        super(new Version(10, 0, 2, 1, 0), new Version(10, 0, 2, 1, 1));

        if (DatabaseDialect.getDialect() == (DatabaseDialect.ORACLE)) {
            isEnabled = true;
        }
    }

    /**
     * Makes the listed ECM_CONTRACT columns NOT NULL where they are still nullable (Oracle only).
     */
    public void doUpgrade() throws UpgradeException {
        if(isEnabled){
            String getNullableSql = "SELECT COLUMN_NAME from user_tab_columns where table_name = 'ECM_CONTRACT' and NULLABLE='Y'";

            ResultSet results = JDBCUtil.executeQuery(getNullableSql);

            int rowCount = results.getRowCount();
            String sql = null;
            for (int i = 0; i < rowCount; i++) {
                Row row = results.getRow(i);
                String columnName = (String) row.getValue("COLUMN_NAME");
                if(unNullableColumns.contains(columnName)){
                    sql = "ALTER table ECM_CONTRACT MODIFY (" + columnName + " not null)";
                    addTask(new SQLTask(sql, sql, true));
                }
            }

            super.doUpgrade();
        }
    }
}
