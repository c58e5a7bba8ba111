/*
 * On DB2 only, this upgrade task reorganizes a table through the SYSPROC.ADMIN_CMD procedure; on
 * every other dialect it just logs and returns.
 */
package com.jalvolio.version;

import com.jalvolio.exception.TaskException;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.Logger;
import com.jalvolio.util.JDBCUtil;

/**
 * Reorganizes a DB2 table, which DB2 requires after some changes of its columns (a dropped column
 * leaves the table in "reorg pending" state). Does nothing on other databases.
 */
public class ReorgTableTask implements UpgradeTask
{
    private static final Logger s_log = Logger.getLogger(ReorgTableTask.class.getName());

    private final String _table;

    public ReorgTableTask(String table)
    {
        _table = table;
    }

    public void doTask() throws TaskException
    {
        // The dialect is checked when the task runs, so the same task list works on any database.
        if (DatabaseDialect.getDialect() != DatabaseDialect.DB2)
        {
            s_log.debug("No reorg of " + _table + " needed on this database");
            return;
        }
        try
        {
            // The REORG command is passed as the procedure's single parameter. Any
            // RuntimeException from the call becomes a TaskException, so a failed reorg is never
            // ignored, unlike an SQLTask created to ignore errors.
            JDBCUtil.executeUpdate("CALL SYSPROC.ADMIN_CMD(?)", "REORG TABLE " + _table);
        }
        catch (RuntimeException e)
        {
            throw new TaskException(e);
        }
    }

    public String getDescription()
    {
        return "Reorganize table " + _table;
    }

    public String toString()
    {
        return getDescription();
    }
}
