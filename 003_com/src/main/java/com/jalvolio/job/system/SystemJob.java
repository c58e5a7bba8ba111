/*
 * Base class for built-in jobs that also provides static helpers for registering them and for
 * writing their schedules straight into the JOB table. registerSystemJob indexes each job by both
 * translated and untranslated name in a shared map and adds it to the JobCatalog. Serialization
 * replaces a job with a SystemJobProxy holding the untranslated name, whose readResolve looks the
 * registered instance up in that map, so a job must be registered before it is deserialized. The
 * schedule helpers build a RepeatingSchedule and insert a repeating row unless the same class
 * already has one in the node's cluster, while scheduleOneTimeExecution inserts an immediately due
 * row and broadcasts EXECUTE_JOBS.
 */
package com.jalvolio.job.system;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.app.admin.job.RepeatingSchedule;
import com.jalvolio.app.registry.RegistryManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobCatalog;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.log.Logger;
import com.jalvolio.system.Cluster;
import com.jalvolio.system.Node;
import com.jalvolio.system.event.EventType;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class SystemJob
implements IJob, Serializable {

	private static final Logger s_log = Logger.getLogger(SystemJob.class.getName());
	/**
	 * Filled only by registerSystemJob and read by SystemJobProxy.readResolve; each job sits under
	 * two keys, which coincide when its translated and untranslated texts are equal.
	 */
	private static Map<String, SystemJob> s_systemJobsByName = new HashMap<String, SystemJob>();

	private Message _name;
	private Message _description;

	/**
	 * The name also serves as the description, which the insert statements store in the JOB row's
	 * DESCRIPTION column.
	 */
	protected SystemJob(Message name) {
		_name = name;
		_description = _name;
	}

	public Message getName() {
		return _name;
	}

	public Message getDescription() {
		return _description;
	}

	public JobParameter[] getParameters() {
		return new JobParameter[] { };
	}

	public boolean isAbortable() {
		return false;
	}

	public void abort() {
	}

	public int getPercentComplete() {
		return -1;
	}

	public JobForm getForm() {
		return new JobForm();
	}

	public boolean notifySubscribers() {
		return false;
	}

	/**
	 * Restarts get a fresh empty parameter set rather than the earlier run's values.
	 */
	public JobParameters getParametersForRestart(Job previouslyExecutedJob)
	throws RMException {
		return new JobParameters();
	}

	public JobOutputParameter[] getOutputParameters() {
		return new JobOutputParameter[] { };
	}

	/**
	 * The untranslated key is the one SystemJobProxy.readResolve looks up, so that entry is what
	 * lets a serialized job resolve back to this instance.
	 */
	public static void registerSystemJob(SystemJob job) {
		s_systemJobsByName.put(job.getName().getTranslatedText(), job);
		s_systemJobsByName.put(job.getName().getUnTranslatedText(), job);
		JobCatalog.getInstance().registerJob(job);
	}

	public static void scheduleSystemJobs() {
		Node node = Node.getInstance();
		scheduleSystemJobs(node);
	}

	public static void scheduleSystemJobs(Node node) {
		// Without an account id no job rows can be written, so a null id ends scheduling here with
		// only an error logged.
		String aaId = getCustomer();
		if (aaId == null){
			s_log.error("Unable to schedule system jobs because no application accounts have been created!");
			return;
		}
		RegistryManager.getInstance().scheduleSystemJobs(node, aaId);
	}

	/**
	 * Returns the lowest application account id whose company is neither 'unit-test' nor 'System'.
	 */
	public static String getCustomer() {
		String aaId =null;
		ResultSet rs = JDBCUtil.executeQuery("SELECT MIN(AA_ID) FROM APPLICATION_ACCOUNT where COMPANY_NAME not in ('unit-test', 'System')");
		aaId = rs.getRow(0).getString(0);
		return aaId;
	}

	/**
	 * Months are filled 0 to 11 and days of week 1 to 7; listing every month and day of month
	 * leaves daysOfWeek, hour and min to decide timing, e.g. daysOfWeek 2, hour 3, min 30 runs
	 * once a week at 03:30 on that weekday.
	 */
	public static void scheduleWeekly(Node node, IJob job, int daysOfWeek, int hour, int min, String aaId) {
		RepeatingSchedule schedule = new RepeatingSchedule();
		schedule.setMonths(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 });
		schedule.setDaysOfMonth(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31 });
		schedule.setDaysOfWeek(new int[] { daysOfWeek });
		schedule.setHours(new int[] { hour });
		schedule.setMinutes(new int[] { min });
		schedule(node, job, schedule, aaId);
	}

	/**
	 * Same as scheduleWeekly but with all seven days of the week, so it runs once a day at
	 * hour:min.
	 */
	public static void scheduleDaily(Node node, IJob job, int hour, int min, String aaId) {
		RepeatingSchedule schedule = new RepeatingSchedule();
		schedule.setMonths(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 });
		schedule.setDaysOfMonth(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31 });
		schedule.setDaysOfWeek(new int[] { 1, 2, 3, 4, 5, 6, 7 });
		schedule.setHours(new int[] { hour });
		schedule.setMinutes(new int[] { min });
		schedule(node, job, schedule, aaId);
	}

	/**
	 * Fires at minute 0 of each of the 24 hours.
	 */
	public static void scheduleHourly(Node node, IJob job, String aaId) {
		RepeatingSchedule schedule = new RepeatingSchedule();
		schedule.setMonths(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 });
		schedule.setDaysOfMonth(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31 });
		schedule.setDaysOfWeek(new int[] { 1, 2, 3, 4, 5, 6, 7 });
		schedule.setHours(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23 });
		schedule.setMinutes(new int[] { 0 });
		schedule(node, job, schedule, aaId);
	}

	/**
	 * Twelve minute marks per hour, 0 through 55 in steps of 5.
	 */
	public static void scheduleEveryFiveMinutes(Node node, IJob job, String aaId) {
		RepeatingSchedule schedule = new RepeatingSchedule();
		schedule.setMonths(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 });
		schedule.setDaysOfMonth(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31 });
		schedule.setDaysOfWeek(new int[] { 1, 2, 3, 4, 5, 6, 7 });
		schedule.setHours(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23 });
		schedule.setMinutes(new int[] { 0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55 });
		schedule(node, job, schedule, aaId);
	}

	/**
	 * Inserts one repeating row unless isScheduled finds one for the same class in the node's
	 * cluster, so calling the schedule helpers repeatedly does not stack duplicates; an existing
	 * row keeps its timing.
	 */
	private static void schedule(Node node, IJob job, RepeatingSchedule schedule, String aaId) {

		boolean isScheduled = isScheduled(job, node);
		if (isScheduled) {
			s_log.warn("ignoring request to schedule a one-time execution of " + job.getName() + " because it's already scheduled");
			return;
		}

		if (!isScheduled) {
			StringBuffer sql = new StringBuffer();
			sql.append("INSERT INTO JOB (");
			sql.append("JOB_ID, ");
			sql.append("CLASS_NAME, ");
			sql.append("CREATION_DATE, ");
			sql.append("CRON_DAYS_OF_MONTH, ");
			sql.append("CRON_DAYS_OF_WEEK, ");
			sql.append("CRON_HOURS, ");
			sql.append("CRON_MINUTES, ");
			sql.append("CRON_MONTHS, ");
			sql.append("DESCRIPTION, ");
			sql.append("MODIFICATION_DATE, ");
			sql.append("NEXT_EXECUTION, ");
			sql.append("ORIGINATING_NODE_ID, ");
			sql.append("REPEATING, ");
			sql.append("STATUS, ");
			sql.append("SYSTEM_JOB, ");
			sql.append("USERNAME, ");
			sql.append("AA_ID) VALUES (");
			// Columns and values must stay in the same order; the id comes from JOB_SEQ and each
			// cron column holds a comma list from getScheduleString, e.g. minutes {0, 5, 10}
			// become '0,5,10'.
			sql.append(SequenceManager.getInstance().getNextSequence("JOB_SEQ") + ", ");
			sql.append("'" + job.getClass().getName() + "', ");
			sql.append(DateUtil.getOracleToDate(new Date()) + ", ");
			sql.append("'" + getScheduleString(schedule.getDaysOfMonth()) + "', ");
			sql.append("'" + getScheduleString(schedule.getDaysOfWeek()) + "', ");
			sql.append("'" + getScheduleString(schedule.getHours()) + "', ");
			sql.append("'" + getScheduleString(schedule.getMinutes()) + "', ");
			sql.append("'" + getScheduleString(schedule.getMonths()) + "', ");
			// Single quotes are doubled so the description stays inside the SQL string literal,
			// e.g. it's becomes it''s.
			sql.append("'" + StringUtil.replace(job.getDescription().getUnTranslatedText(), "'", "''") + "', ");
			sql.append(DateUtil.getOracleToDate(new Date()) + ", ");
			// The first run is the schedule's next match after now, computed once here; REPEATING
			// 1, STATUS 0 and SYSTEM_JOB 1 follow, and the row is owned by 'admin' under the given
			// account.
			sql.append(DateUtil.getOracleToDate(schedule.getNextExecutionAfter(new Date())) + ", ");
			sql.append(node.getId() + ", ");
			sql.append("1, ");
			sql.append("0, ");
			sql.append("1, ");
			sql.append("'admin', ");
			sql.append("'" + aaId + "')");

			JDBCUtil.executeInsert(sql.toString());
		}
	}

	/**
	 * Counts repeating jobs of the same class whose originating node belongs to the given node's
	 * cluster; because the WHERE clause tests c.CLUSTR_ID, rows without a node or cluster never
	 * count despite the left joins. For MailSystemJob only rows with status 0 count, so a mail job
	 * whose row has another status can be scheduled again.
	 */
	public static boolean isScheduled(IJob job, Node node) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT COUNT(*) FROM JOB j ");
		sql.append("LEFT JOIN NODE n ON j.ORIGINATING_NODE_ID = n.NODE_ID ");
		sql.append("LEFT JOIN CLUSTR c ON n.CLUSTR_ID = c.CLUSTR_ID ");
		sql.append("WHERE j.CLASS_NAME = '" + job.getClass().getName() + "' AND ");
		sql.append("j.REPEATING = 1 AND ");
		sql.append("c.CLUSTR_ID = " + node.getCluster().getId());

		if (job instanceof MailSystemJob) {
			sql.append(" AND j.status = 0");
		}

		int count = JDBCUtil.executeCount(sql.toString());
		return count > 0;
	}

	/**
	 * Joins the values with commas and no spaces; an empty array gives an empty string.
	 */
	private static String getScheduleString(int[] ints) {
		StringBuffer sb = new StringBuffer();
		for (int i : ints) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(i);
		}
		return sb.toString();
	}

	/**
	 * The account comes from the current Application when one exists, otherwise the lowest AA_ID
	 * of any account, which unlike getCustomer does not exclude 'unit-test' or 'System'.
	 */
	public void scheduleOneTimeExecution() {
		String aaId = null;
		if (Application.getInstance() != null) {
			aaId = Application.getInstance().getApplicationAccountId();
		} else {
			aaId = JDBCUtil.executeQuery("SELECT MIN(AA_ID) FROM APPLICATION_ACCOUNT").getRow(0).getString(0);
		}
		// check to see if the job is already scheduled for one time execution
		StringBuffer sql = new StringBuffer();
		// A pending one-time row counts as a duplicate only if its status is 0, 1 or 2 and it is
		// already due, with NEXT_EXECUTION at or before now, in this node's cluster; a row due
		// later does not block a new request.
		sql.append("SELECT COUNT(*) FROM JOB j ");
		sql.append("LEFT JOIN NODE n ON j.ORIGINATING_NODE_ID = n.NODE_ID ");
		sql.append("LEFT JOIN CLUSTR c ON n.CLUSTR_ID = c.CLUSTR_ID ");
		sql.append("WHERE j.CLASS_NAME = '" + this.getClass().getName() + "' AND ");
		sql.append("j.REPEATING = 0 AND ");
		sql.append("j.STATUS IN (0, 1, 2) AND ");
		sql.append("j.NEXT_EXECUTION <= " + DateUtil.getOracleToDate(new Date()) + " AND ");
		sql.append("c.CLUSTR_ID = " + Cluster.getInstance().getId());

		int count = JDBCUtil.executeCount(sql.toString());
		if (count > 0) {
			s_log.debug("ignoring request to schedule a one-time execution of " + this.getClass().getName() + " because it's already scheduled");
			return; // already scheduled
		}

		// schedule one-time execution
		sql = new StringBuffer();
		sql = new StringBuffer();
		sql.append("INSERT INTO JOB (");
		sql.append("JOB_ID, ");
		sql.append("CLASS_NAME, ");
		sql.append("CREATION_DATE, ");
		sql.append("DESCRIPTION, ");
		sql.append("MODIFICATION_DATE, ");
		sql.append("NEXT_EXECUTION, ");
		sql.append("ORIGINATING_NODE_ID, ");
		sql.append("REPEATING, ");
		sql.append("STATUS, ");
		sql.append("SYSTEM_JOB, ");
		sql.append("AA_ID, ");
		sql.append("USERNAME ) VALUES (");
		// The row is due at once: NEXT_EXECUTION is now, REPEATING 0 and STATUS 0, on the local
		// node and owned by 'admin'; here AA_ID comes before USERNAME, the reverse of the order in
		// schedule.
		sql.append(SequenceManager.getInstance().getNextSequence("JOB_SEQ") + ", ");
		sql.append("'" + this.getClass().getName() + "', ");
		sql.append(DateUtil.getOracleToDate(new Date()) + ", ");
		sql.append("'" + StringUtil.replace(this.getDescription().getUnTranslatedText(), "'", "''") + "', ");
		sql.append(DateUtil.getOracleToDate(new Date()) + ", ");
		sql.append(DateUtil.getOracleToDate(new Date()) + ", ");
		sql.append(Node.getInstance().getId() + ", ");
		sql.append("0, ");
		sql.append("0, ");
		sql.append("1, ");
		sql.append("'" + aaId + "', ");
		sql.append("'admin')");
		JDBCUtil.executeInsert(sql.toString());

		// Raised only after the row is inserted, and skipped whenever an earlier due request
		// already exists.
		EventType.EXECUTE_JOBS.broadcast();
	}

	/**
	 * Serializes just the untranslated name, so deserializing yields the registered instance instead
	 * of a copy.
	 */
	protected Object writeReplace()
	throws ObjectStreamException {
		return new SystemJobProxy(getName().getUnTranslatedText());
	}

	/**
	 * Holds only the untranslated name, so the receiving side must have called registerSystemJob
	 * for a job with that same name.
	 */
	protected static class SystemJobProxy
	implements Serializable {

		private static final long serialVersionUID = -6755667312855819195L;

		private SystemJobProxy(String name) {
			_name = name;
		}

		protected Object readResolve()
		throws ObjectStreamException {
			// Returns null when no job was registered under this name, for example if the
			// name differs from those used at registration.
			return s_systemJobsByName.get(_name);
		}

		private String _name;
	}

	/**
	 * Unlike isScheduled, this matches by node_id rather than by cluster, ignores REPEATING,
	 * counts statuses 0, 1 and 2, and passes its values as bound parameters.
	 */
	public static boolean isSystemJobScheduled(Node node, SystemJob job) {
		ResultSet rs = JDBCUtil.executeQuery("SELECT COUNT(*) FROM JOB WHERE node_id = ? AND class_name = ? AND status in (?, ?, ?) ",
				node.getId(),
				job.getClass().getName(),
				new Integer(0),
				new Integer(1),
				new Integer(2));

		// COUNT(*) always returns one row, so the count value is read from that row.
		return rs.getRow(0).getInt(0) > 0;
	}

}
