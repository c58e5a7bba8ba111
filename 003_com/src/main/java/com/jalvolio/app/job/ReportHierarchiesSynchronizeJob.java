/*
 * Rebuilds the report_hierarchy rows for the job's application account from the manager links in
 * application_user. execute reads every user with record_state 0 and a manager into a
 * user-to-manager map. It then deletes the account's existing hierarchy rows, walks each user's
 * chain of managers with getReportHierarchies, and batch-inserts one row per user and each manager
 * above them. The map lives in a field so getReportHierarchies can read it, so it holds data only
 * once execute has filled it.
 */
package com.jalvolio.app.job;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportHierarchiesSynchronizeJob implements IJob {

	/**
	 * Maps a user id to its direct manager id and is refilled on each execute. Users with no
	 * manager are absent, so looking up a top-level manager returns null and ends a chain.
	 */
	Map<String, String> _managerByUserId;

	@Override
	public void abort() {
	}

	@Override
	public Serializable execute(JobContext context) throws JobException {

		long t0 = System.currentTimeMillis();

		// create map of user ids to their manager ids..
		ResultSet users = JDBCUtil
				.executeQuery("select au_id, manager_id from application_user\t"
						+ "where record_state = 0 and manager_id is not null "
						+ "and aa_id ='"
						+ context.getApplicationAccountId() + "'");

		int numUsers = users.getRowCount();

		_managerByUserId = new HashMap<String, String>();

		for (int i = 0; i < numUsers; i++) {
			String auId = users.getRow(i).getString(0);
			String managerId = users.getRow(i).getString(1);

			_managerByUserId.put(auId, managerId);
		}

		// clear out this account's data from report hierarchy table...
		JDBCUtil.executeUpdate("delete from report_hierarchy where owner_aid = ?",
				context.getApplicationAccountId());

		// batch insert of rows into report hierarchy table...
		List<HashMap<String, Object>> records = new ArrayList<HashMap<String, Object>>();

		for (String auId : _managerByUserId.keySet()) {
			// calculate set of report hierarchies for this user
			Set<String> reportHierarchies = getReportHierarchies(auId);
			for (String managerId : reportHierarchies) {
				HashMap<String, Object> valuesByColumn = new HashMap<String, Object>();
				valuesByColumn.put("REPORT_HIERARCHY_ID", SequenceManager.getInstance().getNextSequence("REPORT_HIERARCHY_SEQ"));
				valuesByColumn.put("REPORT_ID", auId);
				valuesByColumn.put("MANAGER_ID", managerId);
				valuesByColumn.put("OWNER_AID", Application.getInstance()
						.getApplicationAccount().getId());
				valuesByColumn.put("CREATED_BY", Application.getInstance()
						.getApplicationUser().getId());
				valuesByColumn.put("CREATION_DATE", new Date());
				valuesByColumn.put("MODIFICATION_DATE", new Date());

				records.add(valuesByColumn);
			}

			// This is checked once per user rather than once per row, so a flush happens as soon
			// as more than 1000 rows are pending. A batch can therefore exceed 1000 by up to the
			// size of the last user's manager set.
			if (records.size() > 1000) {
				JDBCUtil.executeBatchInsert("REPORT_HIERARCHY", records);
				records.clear();
			}

		}
		// insert the remaining rows
		if (!records.isEmpty()) {
			JDBCUtil.executeBatchInsert("REPORT_HIERARCHY", records);
		}

		// The returned text reports only the elapsed milliseconds, not the number of rows deleted
		// or inserted.
		long t1 = System.currentTimeMillis();

		StringBuffer result = new StringBuffer("Job completed in: "
				+ (t1 - t0) + " ms");
		return result.toString();
	}

	/**
	 * Collects every manager above auId by following the map upward. Example: A reports to B, B
	 * reports to C, and C has no entry. The loop adds B, then C, then gets null and returns {B,
	 * C}. If the next manager is already in the set, the loop stops instead of cycling forever.
	 */
	private Set<String> getReportHierarchies(String auId) {

		Set<String> reportHierarchies = new HashSet<String>();

		String managerId = _managerByUserId.get(auId);
		while (managerId != null) {
			reportHierarchies.add(managerId);
			managerId = _managerByUserId.get(managerId);
			if (reportHierarchies.contains(managerId)) {
				// stop on loops in user tree
				break;
			}
		}
		return reportHierarchies;
	}

	@Override
	public Message getDescription() {
		return MessageAdministration.SYNCHRONIZE_REPORT_HIERARCHIES;
	}

	@Override
	public Message getName() {
		return MessageAdministration.SYNCHRONIZE_REPORT_HIERARCHIES;
	}

	@Override
	public JobOutputParameter[] getOutputParameters() {
		return null;
	}

	@Override
	public JobParameter[] getParameters() {
		return null;
	}

	@Override
	public int getPercentComplete() {
		return 0;
	}

	@Override
	public boolean isAbortable() {
		return false;
	}

	@Override
	public boolean notifySubscribers() {
		return false;
	}

	public boolean shouldSaveAfterCompletion() {
		return false;
	}

	@Override
	public JobForm getForm() {
		return null;
	}

	@Override
	public JobParameters getParametersForRestart(Job previouslyExecutedJob)
			throws RMException {
		return null;
	}
}
