/*
 * Measures JVM heap use and the serialized size of each live application session, logs a ranked
 * report and, when a threshold is crossed, sends that report as a warning notification.
 * getParameters offers three integer settings, and execute reads them back from the JobContext
 * under the untranslated text of the same Message constants used as parameter names, falling back
 * to the same defaults. getSize measures a session by serializing its Application into memory.
 * Sessions at or above the report threshold become UserAndSize entries sorted largest first. The
 * report string is logged at debug level and also returned as the job result.
 */
package com.jalvolio.job.system;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageJob;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobNotification;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameterChoice;
import com.jalvolio.job.JobParameters;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.servlet.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MemoryUtilizationJob
implements IJob {

	private static final Logger s_log = Logger.getLogger(MemoryUtilizationJob.class.getName());

	/**
	 * Each Message's untranslated text doubles as the key execute uses to read the chosen value
	 * from the JobContext, so changing the text changes the key that is read.
	 */
	private static final Message SESSION_NOTIFICATION_THRESHOLD = new Message("Session Notification Threshold");
	private static final Message SESSION_NOTIFICATION_THRESHOLD_DESCRIPTION = new Message("Notifications will be sent out if any user session exceeds this size.");

	private static final Message SESSION_REPORT_THRESHOLD = new Message("Session Report Threshold");
	private static final Message SESSION_REPORT_THRESHOLD_DESCRIPTION = new Message("User sessions below this size will not be written out to the log.");

	private static final Message SYSTEM_NOTIFICATION_THRESHOLD = new Message("System Notification Threshold");
	private static final Message SYSTEM_NOTIFICATION_THRESHOLD_DESCRIPTION = new Message("Notifications will be sent out if the system memory used exceeds this size.");

	@Override
	public void abort() {
	}

	@Override
	public Message getDescription() {
		return MessageJob.MEMORY_USAGE_MONITOR_DESCRIPTION;
	}

	@Override
	public JobForm getForm() {
		return new JobForm();
	}

	@Override
	public Message getName() {
		return MessageJob.MEMORY_USAGE_MONITOR;
	}

	@Override
	public JobOutputParameter[] getOutputParameters() {
		return null;
	}

	@Override
	public JobParameters getParametersForRestart(Job job) {
		// Reuses the earlier run's parameters unchanged; the cast assumes that job's data is a
		// JobData.
		return ((JobData) job.getJobData()).getParameters();
	}

	@Override
	public JobParameter[] getParameters() {
		JobParameter[] parameters = new JobParameter[3];

		parameters[0] = new JobParameter(SYSTEM_NOTIFICATION_THRESHOLD, SYSTEM_NOTIFICATION_THRESHOLD_DESCRIPTION, JobDefinitionParameter.DATA_TYPE_INTEGER, true);
		// Twenty-one choices in 5% steps from 0 to 100, each valued by the bare number, e.g. i=75
		// gives value "75" labelled "75% Utilization", matching the default.
		for (int i = 0; i <= 100; i += 5) {
			parameters[0].addChoice(new JobParameterChoice("" + i, new Message(i + "% Utilization")));
		}
		parameters[0].setDefault("75");

		parameters[1] = new JobParameter(SESSION_NOTIFICATION_THRESHOLD, SESSION_NOTIFICATION_THRESHOLD_DESCRIPTION, JobDefinitionParameter.DATA_TYPE_INTEGER, true);
		for (int i = 1; i <= 10; i++) {
			// Values are byte counts as decimal strings, e.g. i=5 gives 5*1024*1024 = 5242880
			// labelled "5 MB", the default here; i=1 gives 1048576, the report default below.
			parameters[1].addChoice(new JobParameterChoice("" + i * 1024 * 1024, new Message(i + " MB")));
		}
		parameters[1].setDefault("5242880");

		parameters[2] = new JobParameter(SESSION_REPORT_THRESHOLD, SESSION_REPORT_THRESHOLD_DESCRIPTION, JobDefinitionParameter.DATA_TYPE_INTEGER, true);
		for (int i = 1; i <= 10; i++) {
			parameters[2].addChoice(new JobParameterChoice("" + i * 1024 * 1024, new Message(i + " MB")));
		}
		parameters[2].setDefault("1048576");

		return parameters;
	}

	@Override
	public int getPercentComplete() {
		return -1;
	}

	@Override
	public boolean isAbortable() {
		return false;
	}

	@Override
	public boolean notifySubscribers() {
		return false;
	}

	@Override
	public Serializable execute(JobContext context)
	throws JobException {

		// Defaults equal those set in getParameters, so an unset value behaves like the
		// preselected choice.
		int systemPctThreshold = context.getInt(SYSTEM_NOTIFICATION_THRESHOLD.getUnTranslatedText(), 75);
		long sessionSizeNotificationThreshold = context.getLong(SESSION_NOTIFICATION_THRESHOLD.getUnTranslatedText(), 5242880);
		long sessionSizeReportThreshold = context.getLong(SESSION_REPORT_THRESHOLD.getUnTranslatedText(), 1048576);

		boolean sendNotification = false;
		long free = Runtime.getRuntime().freeMemory();
		long total = Runtime.getRuntime().totalMemory();
		long max = Runtime.getRuntime().maxMemory();
		long used = total - free;
		// Percentage of the maximum heap in use, truncated by integer division: 600 MB used of a
		// 1000 MB maximum gives 60, and 60 >= a threshold of 60 triggers a notification.
		int pct = (int)((used * 100) / max);
		List<UserAndSize> users = new ArrayList<UserAndSize>();
		if (pct >= systemPctThreshold) {
			sendNotification = true;
		}

		// Each Application instance is measured as one user session; a failure on one is logged
		// and skipped so the rest are still counted.
		List<Application> applications = SessionManager.getInstance().getApplicationInstances();
		for(Application app: applications) {
			try {
				long size = getSize(app);
				// The two thresholds act independently: with defaults of 1 MB and 5 MB, a 3 MB
				// session is listed in the report but does not by itself trigger a notification.
				if (size >= sessionSizeReportThreshold) {
					users.add(new UserAndSize(app.getUsername(), size));
				}
				if (size >= sessionSizeNotificationThreshold) {
					sendNotification = true;
				}
			} catch (Throwable t) {
				s_log.error(t);
			}
		}

		// UserAndSize orders by descending size, so the largest consumer is numbered 1.
		Collections.sort(users);

		StringBuffer sb = new StringBuffer();
		sb.append("Memory Utilization Report as of " + new Date() + "\n");
		sb.append("========================================\n");
		// Megabyte figures are truncated integer divisions, e.g. 1610612736 bytes gives 1536 MB;
		// "Total Memory" shows the maximum heap, not the currently allocated total.
		sb.append("Total Memory: " + Format.getNumberFormatter(0).getFormattedValue(new Long(max / 1024 / 1024)) + " MB\n");
		sb.append("Used Memory: " + Format.getNumberFormatter(0).getFormattedValue(new Long(used / 1024 / 1024)) + " MB\n");
		sb.append("Utilization: " + pct + "%\n");
		// Counts every session, including those below the report threshold and those whose size
		// could not be measured.
		sb.append("Users: " + applications.size() + "\n");
		if (!users.isEmpty()) {
			sb.append("Top Consumers:\n");
			int count = 1;
			for (UserAndSize user : users) {
				sb.append(count + ") " + user._username + " - " + (user._size / 1024 / 1024) + " MB\n");
				count++;
			}
		}
		s_log.debug(sb.toString());

		if (sendNotification) {
			try {
				// The report goes to the configured support user when one is set, then to each job
				// subscriber that has a user; a lookup or persistence failure stops the remaining
				// sends and surfaces as a JobException.
				if (ApplicationProperties.TECH_SUPPORT_USER_ID != null) {
					ApplicationUser to = ApplicationUser.findByKey(ApplicationProperties.TECH_SUPPORT_USER_ID);
					NotificationManager.getInstance().notifyUser(to, "Memory Utilization Warning", sb.toString(), "warning");
				}
				for (JobNotification subscriber : context.getJob().getSubscribers()) {
					if (subscriber.getUser() != null) {
						NotificationManager.getInstance().notifyUser(subscriber.getUser(), "Memory Utilization Warning", sb.toString(), "warning");
					}
				}
			} catch (NoSuchObjectException e) {
				throw new JobException(e);
			} catch (PersistenceException e) {
				throw new JobException(e);
			}
		}

		return sb.toString();
	}

	/**
	 * Approximates session size as the byte length of the Java-serialized Application; an
	 * IOException, including an object graph that cannot be serialized, is logged and yields 0, so
	 * with the offered thresholds such a session neither appears in the report nor alerts.
	 */
	private long getSize(Application app) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(app);
			oos.flush();
			oos.close();
			return baos.size();
		} catch (IOException e){
			s_log.error(e);
		}
		return 0;
	}

	private static final class UserAndSize
	implements Comparable<UserAndSize> {

		@SuppressWarnings("unused")
		private UserAndSize(String username, long size) {
			_username = username;
			_size = size;
		}

		@Override
		public int compareTo(UserAndSize that) {
			if (that == null) {
				return 0;
			}
			return -1 * new Long(_size).compareTo(new Long(that._size));
		}

		private String _username;
		private long _size;
	}

}
