/*
 * Builds an ALTER TABLE ... DROP COLUMN statement from a "TABLE.COLUMN" name and runs it as an
 * SQLTask.
 */
package com.jalvolio.version;

/**
 * Drops a column, given as "TABLE.COLUMN".
 */
public class DropColumnTask extends SQLTask
{
    public DropColumnTask(String tableColumn, boolean ignoreErrors)
    {
        super(getSQL(tableColumn), "Drop column " + tableColumn, ignoreErrors);
    }

    private static String getSQL(String tableColumn)
    {
        // The name is split at its first dot: "ORDERS.NOTE" gives table ORDERS and column NOTE. A
        // name without a dot makes substring throw.
        int dot = tableColumn.indexOf('.');
        return "ALTER TABLE " + tableColumn.substring(0, dot) + " DROP COLUMN " + tableColumn.substring(dot + 1);
    }
}
