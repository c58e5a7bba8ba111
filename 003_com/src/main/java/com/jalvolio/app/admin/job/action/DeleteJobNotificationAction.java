/*
 * Delete action over job notifications, with no rule beyond the one DeleteAction sets.
 */
package com.jalvolio.app.admin.job.action;

import com.jalvolio.job.JobNotification;
import com.jalvolio.ui.action.DeleteAction;

/**
 * Removes subscribers from a job.
 */
public class DeleteJobNotificationAction extends DeleteAction {

	public DeleteJobNotificationAction() {
		super(JobNotification.DEFINITION);
	}
}
