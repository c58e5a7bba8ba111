/*
 * Upgrade task wrapping one SQL update statement with its description. A failure either stops the
 * task as a TaskException or, when ignoreErrors is set, is logged as a warning.
 */
package com.jalvolio.version;

import com.jalvolio.exception.TaskException;
import com.jalvolio.log.Logger;
import com.jalvolio.util.JDBCUtil;

/**
 * Runs one SQL statement. A task that ignores errors only logs a failing statement, so that an
 * upgrade can be run again over a schema that already has some of its changes.
 */
public class SQLTask implements UpgradeTask
{
    private static final Logger s_log = Logger.getLogger(SQLTask.class.getName());

    private final String _sql;
    private final String _description;
    private final boolean _ignoreErrors;

    public SQLTask(String sql, String description)
    {
        // Errors are not ignored unless asked for.
        this(sql, description, false);
    }

    public SQLTask(String sql, String description, boolean ignoreErrors)
    {
        _sql = sql;
        _description = description;
        _ignoreErrors = ignoreErrors;
    }

    public void doTask() throws TaskException
    {
        try
        {
            s_log.debug("Executing: " + _sql);
            JDBCUtil.executeUpdate(_sql);
        }
        catch (RuntimeException e)
        {
            // Only RuntimeExceptions from JDBCUtil are caught. With ignoreErrors the failure is
            // logged with its cause and doTask returns normally.
            if (!_ignoreErrors)
                throw new TaskException(e);
            s_log.warn("Ignored the failure of: " + _sql, e);
        }
    }

    public String getDescription()
    {
        return _description;
    }

    public String toString()
    {
        return _description;
    }
}
