/*
 * Edit action over jobs, limited by its base rule to scheduled jobs.
 */
package com.jalvolio.app.admin.job.action;

import com.jalvolio.job.Job;
import com.jalvolio.ui.action.EditAction;

/**
 * Edits a job; only a scheduled job can be changed.
 */
public class EditJobAction extends EditAction {

	public EditJobAction() {
		super(Job.DEFINITION);
		// Jobs in any other status, such as running or failed, fail the rule and cannot be edited.
		setBaseRule(Job.STATUS.isEqualTo(Job.SCHEDULED));
	}
}
