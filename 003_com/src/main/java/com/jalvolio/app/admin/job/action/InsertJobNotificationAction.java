/*
 * Insert action over job notifications, with no rule beyond the one InsertAction sets.
 */
package com.jalvolio.app.admin.job.action;

import com.jalvolio.job.JobNotification;
import com.jalvolio.ui.action.InsertAction;

/**
 * Adds a subscriber to a job.
 */
public class InsertJobNotificationAction extends InsertAction {

	public InsertJobNotificationAction() {
		super(JobNotification.DEFINITION);
	}
}
