/*
 * Defines the job-server setting for how many days' worth of jobs to keep, defaulting to 0, and
 * narrows validation to whole numbers of zero or more.
 */
package com.jalvolio.config.property.job;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;

public class DaysWorthOfJobsToKeepProperty extends PropertyDefinition {

	public DaysWorthOfJobsToKeepProperty() {
		super("LOTS.job.daysToKeep", Integer.valueOf(0), true);
		setCategory(Message.JOB_SERVER);
		setGroup(Message.GENERAL);
		setLabel(Message.DAYS_WORTH_OF_JOBS_TO_KEEP);
		setDescription(Message.THE_NUMBER_OF_DAYS_WORTH_OF_JOBS_TO_KEEP);
	}


	@Override
	public synchronized void validate(Object proposedValue) throws ValidationException {
		// The inherited checks run first, and a null value then skips the extra checks. For
		// example, " 5 " trims to 5 and passes, "-1" is rejected as negative, and "abc" fails
		// parsing and is reported as an invalid number.
		super.validate(proposedValue);
		if (proposedValue != null) {
			try {
				if (Integer.parseInt(proposedValue.toString().trim()) < 0) {
					throw new ValidationException(Message.NUMBER_OF_DAYS_MUST_BE_GREATER_OR_EQUAL_TO_ZERO);
				}
			} catch (NumberFormatException e) {
				throw new ValidationException(Message.PLEASE_ENTER_A_VALID_NUMBER);
			}
		}
	}
}
