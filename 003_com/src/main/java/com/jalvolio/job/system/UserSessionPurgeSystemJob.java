/*
 * Removes old ended user sessions with three SQL statements that share one cut-off timestamp.
 * First, the JOB and LOG rows that point at a session to be purged have their USER_SESSION_ID set
 * to null. Then the sessions themselves are deleted. The returned text, also logged at debug
 * level, gives the number deleted and the cut-off.
 */
package com.jalvolio.job.system;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.log.Logger;
import com.jalvolio.util.JDBCUtil;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Deletes the records of the user sessions that ended more than the configured number of days
 * ago (LOTS.client.SESSION_DAYS_TO_RETAIN). Jobs and log entries of those sessions are kept and
 * lose their reference to the session.
 */
public class UserSessionPurgeSystemJob extends SystemJob
{
    private static final long serialVersionUID = 1L;

    private static final Logger s_log = Logger.getLogger(UserSessionPurgeSystemJob.class.getName());

    /**
     * A ready-made instance of the job; the constructor is protected.
     */
    public static final UserSessionPurgeSystemJob PROTOTYPE = new UserSessionPurgeSystemJob();

    // The ended sessions last active before the cut-off date:
    private static final String PURGED_SESSIONS = "SELECT USER_SESSION_ID FROM USER_SESSION WHERE STATUS = 'Inactive'"
        + " AND COALESCE(DEACTIVATION_DATE, MODIFICATION_DATE, CREATION_DATE) < ?";

    protected UserSessionPurgeSystemJob()
    {
        super(MessageAdministration.USER_SESSION_PURGE_SYSTEM_JOB);
    }

    public Serializable execute(JobContext context) throws JobException
    {
        // The cut-off is now minus the retention days, computed once so all three statements test
        // the same instant. With 30 days retained and a run at noon on the 31st of a month,
        // sessions last active before noon on the 1st are purged.
        Calendar cutOff = Calendar.getInstance();
        cutOff.add(Calendar.DAY_OF_YEAR, -ApplicationProperties.SESSION_DAYS_TO_RETAIN);
        Timestamp before = new Timestamp(cutOff.getTimeInMillis());
        try
        {
            // The references are cleared before the delete because the delete removes the sessions
            // that the subquery finds. Run afterwards, the subquery would match nothing and the
            // JOB and LOG rows would keep the old ids.
            JDBCUtil.executeUpdate("UPDATE JOB SET USER_SESSION_ID = NULL WHERE USER_SESSION_ID IN (" + PURGED_SESSIONS + ")", before);
            JDBCUtil.executeUpdate("UPDATE LOG SET USER_SESSION_ID = NULL WHERE USER_SESSION_ID IN (" + PURGED_SESSIONS + ")", before);
            // Uses the same condition and timestamp as PURGED_SESSIONS, so it targets the sessions
            // unlinked above, and its row count is the number reported.
            int purged = JDBCUtil.executeUpdate("DELETE FROM USER_SESSION WHERE STATUS = 'Inactive'"
                + " AND COALESCE(DEACTIVATION_DATE, MODIFICATION_DATE, CREATION_DATE) < ?", before);
            s_log.debug("Purged " + purged + " user sessions that ended before " + before);
            return "Purged " + purged + " user sessions that ended before " + before;
        }
        catch (RuntimeException e)
        {
            // Runtime failures from JDBCUtil are wrapped so that execute reports them as a
            // JobException.
            throw new JobException(e);
        }
    }
}
