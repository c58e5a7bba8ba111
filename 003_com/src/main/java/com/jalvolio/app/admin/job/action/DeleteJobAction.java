/*
 * Delete action over jobs whose base rule keeps waiting, running and abort-requested jobs from
 * being deleted.
 */
package com.jalvolio.app.admin.job.action;

import com.jalvolio.job.Job;
import com.jalvolio.ui.action.DeleteAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes jobs that are not waiting, running or being stopped.
 */
public class DeleteJobAction extends DeleteAction {

	public DeleteJobAction() {
		super(Job.DEFINITION);

		List<Integer> activeStates = new ArrayList<Integer>();
		activeStates.add(Job.WAITING);
		activeStates.add(Job.RUNNING);
		activeStates.add(Job.ABORT_REQUESTED);
		// A job in any other status, such as scheduled, failed or aborted, passes the rule and can
		// be deleted.
		setBaseRule(Job.STATUS.isNotContainedIn(activeStates));
	}
}
