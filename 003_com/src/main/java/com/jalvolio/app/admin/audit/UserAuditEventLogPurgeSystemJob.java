/*
 * Runs as a scheduled job in three steps. It first deletes archive files past their own retention.
 * Then, when event retention is positive, it exports every event older than the cutoff to a new
 * time-stamped CSV file and deletes those rows using the same cutoff. The result message carries
 * the number of rows archived and the file name, or an empty name when nothing was written. Both
 * retention periods are read from the application properties on each run.
 */
package com.jalvolio.app.admin.audit;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.system.SystemJob;
import com.jalvolio.log.Logger;
import com.jalvolio.util.JDBCUtil;
import com.melnenix.audit.AbstractUserAuditServiceProvider;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Daily system job keeping the user audit event log small: the events older than the days to
 * retain are written to an archive CSV file (in the "userAuditEventLogArchive" directory of the
 * home directory) and deleted; archive files older than their days to retain are removed.
 */
public class UserAuditEventLogPurgeSystemJob extends SystemJob {

    private static final Logger s_log = Logger.getLogger(UserAuditEventLogPurgeSystemJob.class.getName());

    /**
     * One day in milliseconds, 86,400,000. It is a long, so days * DAY is computed in long
     * arithmetic; for example, 90 days gives 7,776,000,000 ms, which is beyond the int range.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** The instance registered and scheduled. */
    public static final UserAuditEventLogPurgeSystemJob PROTOTYPE = new UserAuditEventLogPurgeSystemJob();

    protected UserAuditEventLogPurgeSystemJob() {
        super(MessageAdministration.USER_AUDIT_EVENT_LOG_PURGE_SYSTEM_JOB);
    }

    /**
     * @return the directory of the archive files
     */
    public static File getArchiveDirectory() {
        return new File(FileManager.getJalvolioHome(), "userAuditEventLogArchive");
    }

    @Override
    public Serializable execute(JobContext context) throws JobException {
        File dir = getArchiveDirectory();
        // Old archives are pruned before the event retention is checked, so they are removed even
        // when events are kept forever.
        removeOldArchives(dir);

        int days = ApplicationProperties.getUserAuditEventLogRetainDays();
        if (days <= 0) {
            // Zero or less keeps every event.
            return MessageAdministration.USER_AUDIT_EVENT_LOG_PURGE_SYSTEM_JOB_RESULT.args(0, "");
        }
        Date cutoff = new Date(System.currentTimeMillis() - days * DAY);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new JobException(new IOException("Cannot create directory " + dir));
        }
        // The name carries the run time to the second, so it is UserAuditEventLog_ followed by 14
        // digits and .csv.
        String fileName = "UserAuditEventLog_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".csv";
        File file = new File(dir, fileName);
        int rows;
        try {
            rows = UserAuditEventLogBatchDownloadJob.writeEvents(null, cutoff, file);
        } catch (IOException e) {
            throw new JobException(e);
        }
        // An empty export leaves no file behind and reports an empty name; in that case nothing is
        // deleted from the table.
        if (rows == 0) {
            file.delete();
            fileName = "";
        } else {
            // Only what was archived is deleted: the same bound is used.
            JDBCUtil.executeUpdate("DELETE FROM " + AbstractUserAuditServiceProvider.TABLE + " WHERE EVENT_TIME < ?",
                    new Timestamp(cutoff.getTime()));
        }
        return MessageAdministration.USER_AUDIT_EVENT_LOG_PURGE_SYSTEM_JOB_RESULT.args(rows, fileName);
    }

    /**
     * Deletes the regular files in the archive directory last modified before now minus the
     * archive retention days. It does nothing when that setting is zero or less, or when listFiles
     * returns null, as it does before the directory exists. A file that cannot be deleted is only
     * logged, and the loop goes on with the rest.
     */
    private void removeOldArchives(File dir) {
        int days = ApplicationProperties.getUserAuditEventLogArchiveFileRetainDays();
        File[] files = dir.listFiles();
        if (days <= 0 || files == null) {
            return;
        }
        long cutoff = System.currentTimeMillis() - days * DAY;
        for (File file : files) {
            if (file.isFile() && file.lastModified() < cutoff && !file.delete()) {
                s_log.warn("Could not delete the old audit archive " + file);
            }
        }
    }
}
