/*
 * execute reads the number of days, works out the start time, and calls writeEvents to query the
 * audit table into a UTF-8 CSV file. It then attaches the file to the running job. The file is
 * written into a fresh temporary directory, and both are deleted in a finally block whether or not
 * the write succeeded. The result message reports the row count and file name.
 */
package com.jalvolio.app.admin.audit;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.util.JDBCUtil;
import com.melnenix.audit.AbstractUserAuditServiceProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Job downloading the user audit events of the last days to a CSV file attached to the job.
 */
public class UserAuditEventLogBatchDownloadJob implements IJob {

    /** Parameter: the number of days (back from now) whose events are downloaded. */
    public static final Message DAYS_PARAM_NAME = new Message("Days");

    /** The columns written, in order. */
    static final String[] COLUMNS = {"EVENT_TIME", "EVENT_TYPE", "EVENT_STATUS", "USER_NAME", "EVENT_COMMENT",
        "REMOTE_ADDR", "REMOTE_HOST", "SESSION_ID", "REQUEST_URL", "EVENT_DATA"};

    public void abort() {
    }

    public Serializable execute(JobContext context) throws JobException {
        // Defaults to one day when the parameter is missing.
        int days = context.getInt(DAYS_PARAM_NAME.getUnTranslatedText(), 1);
        // The 24L makes the product a long: 30 days gives 2,592,000,000 ms, which would overflow
        // an int.
        Date from = new Date(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000);
        // The file name's timestamp is down to the second, in the server's default time zone.
        String fileName = "UserAuditEventLog_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".csv";
        // The current millis and the thread id keep concurrent runs from sharing a directory.
        File dir = new File(SystemProperties.TEMP_DIRECTORY, "audit" + System.currentTimeMillis() + Thread.currentThread().getId());
        // An existing directory is accepted; failing to create one aborts the job before anything
        // is written.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new JobException(new IOException("Cannot create directory " + dir));
        }
        File file = new File(dir, fileName);
        int rows;
        try {
            rows = writeEvents(from, null, file);
            // The finally block deletes the file right after this returns, so attachFile must have
            // taken its content by then.
            context.getJob().attachFile(file);
        } catch (IOException e) {
            // Both I/O and RMException failures surface as JobException.
            throw new JobException(e);
        } catch (RMException e) {
            throw new JobException(e);
        } finally {
            // Runs on success and on failure. The directory delete succeeds only once the file
            // inside is gone.
            file.delete();
            dir.delete();
        }
        // rows is always assigned here, because both catch blocks throw.
        return MessageAdministration.USER_AUDIT_EVENT_LOG_BATCH_DOWNLOAD_JOB_RESULT.args(rows, fileName);
    }

    /**
     * Writes the audit events logged from {@code from} (inclusive) up to {@code to} (exclusive) to a
     * CSV file, oldest first; either bound may be null.
     * @return the number of events written
     */
    static int writeEvents(Date from, Date to, File file) throws IOException {
        StringBuilder sql = new StringBuilder("SELECT ");
        // The SELECT list comes from COLUMNS, so the header row and the data share one order.
        for (int i = 0; i < COLUMNS.length; i++) {
            sql.append(i > 0 ? ", " : "").append(COLUMNS[i]);
        }
        // "WHERE 1=1" lets each optional bound be appended with AND, whichever bounds are given.
        sql.append(" FROM ").append(AbstractUserAuditServiceProvider.TABLE).append(" WHERE 1=1");
        List<Object> args = new ArrayList<Object>();
        // Bounds are bound as parameters; with both null, every event is selected.
        if (from != null) {
            sql.append(" AND EVENT_TIME >= ?");
            args.add(new Timestamp(from.getTime()));
        }
        if (to != null) {
            sql.append(" AND EVENT_TIME < ?");
            args.add(new Timestamp(to.getTime()));
        }
        sql.append(" ORDER BY EVENT_TIME");
        // The query runs before the file is opened, so a query failure leaves no writer open.
        ResultSet rs = JDBCUtil.executeQuery(sql.toString(), args.toArray());

        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            writeLine(out, COLUMNS);
            for (Row row : rs) {
                String[] values = new String[COLUMNS.length];
                for (int i = 0; i < COLUMNS.length; i++) {
                    // Null becomes an empty field; other values are written with toString, so
                    // timestamps appear in their own toString format.
                    Object value = row.getValue(COLUMNS[i]);
                    values[i] = value == null ? "" : value.toString();
                }
                writeLine(out, values);
            }
        } finally {
            out.close();
        }
        // The count of fetched rows, which equals the data lines written, excluding the header.
        return rs.getRowCount();
    }

    /**
     * Every field is quoted and inner quotes are doubled, so he said "x" becomes "he said ""x""".
     * Each line ends in CRLF.
     */
    private static void writeLine(Writer out, String[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                out.write(',');
            }
            out.write('"');
            out.write(values[i].replace("\"", "\"\""));
            out.write('"');
        }
        out.write("\r\n");
    }

    public Message getDescription() {
        return MessageAdministration.USER_AUDIT_EVENT_LOG_BATCH_DOWNLOAD_JOB_DESC;
    }

    public JobForm getForm() {
        return new JobForm();
    }

    public Message getName() {
        return MessageAdministration.USER_AUDIT_EVENT_LOG_BATCH_DOWNLOAD_JOB;
    }

    public JobOutputParameter[] getOutputParameters() {
        return null;
    }

    public JobParameter[] getParameters() {
        // A required integer parameter whose default, "1", matches execute's own fallback.
        JobParameter days = new JobParameter(DAYS_PARAM_NAME, MessageAdministration.USER_AUDIT_EVENT_LOG_DAYS_TO_DOWNLOAD, JobDefinitionParameter.DATA_TYPE_INTEGER, true);
        days.setDefault("1");
        return new JobParameter[] {days};
    }

    public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException {
        return null;
    }

    public int getPercentComplete() {
        // Progress is never reported; the job always shows 0 until it ends.
        return 0;
    }

    public boolean isAbortable() {
        // Consistent with the empty abort(): a running download cannot be stopped.
        return false;
    }

    public boolean notifySubscribers() {
        return true;
    }
}
