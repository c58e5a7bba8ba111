/*
 * Runs a utility as a background job rather than in place. execute creates a job of the class the
 * subclass names and copies each non-null prompt value and the current user name into its
 * parameters. It then subscribes the current user for notification, submits the job and, only
 * after that, copies uploaded files into the job's attachment directory. Subclasses supply only
 * the job class name.
 */
package com.jalvolio.app.util;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.UtilityException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobNotification;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.file.FileControl;

import java.util.HashMap;
import java.util.Iterator;

public abstract class JobUtility extends SimpleUtility {
	/**
	 * Null prompt values are skipped, so an empty prompt adds no parameter; other values are
	 * stored as their toString text under the prompt's name.
	 */
	protected void addJobParameters(Job job, HashMap<String, UtilityPromptValue> promptValues) {
		Iterator<String> iterator = promptValues.keySet().iterator();
		while (iterator.hasNext()) {
			UtilityPromptValue prompt = promptValues.get(iterator.next());
			if (prompt.getValue() != null) {
				job.addParameter(prompt.getPrompt().getName(), prompt.getValue().toString());
			}
		}
	}

	@Override
	protected String execute(HashMap<String, UtilityPromptValue> promptValues) throws UtilityException {

		Job job = Job.createJob(getJobClassName());

		addJobParameters(job, promptValues);
		// Always add in the user.
		job.addParameter("User", Application.getInstance().getApplicationUser().getUsername());

		JobNotification newSubscriber = JobNotification.DEFINITION.newInstance();
		newSubscriber.setUser(Application.getInstance().getApplicationUser());
		job.addSubscriber(newSubscriber);
		// A persistence failure on submit is returned as the text shown to the user, and no files
		// are copied.
		try {
			job.submit();
		} catch (PersistenceException e) {
			return e.getMessage();
		}

		// Now check for any file attachments and pass them into the job.
		Iterator<String> iterator = promptValues.keySet().iterator();
		while (iterator.hasNext()) {
			UtilityPromptValue promptValue = promptValues.get(iterator.next());

			if (promptValue.getPrompt().getControl() instanceof FileControl) {
				FileControl fileControl = (FileControl) promptValue.getPrompt().getControl();
				// Files are copied only after a successful submit, into the directory resolved for
				// this job; a failure here becomes an unchecked exception.
				try {
					String directory = AttachmentUtil.getActualAttachmentDirectory(job);
					FileManager.copyFile(fileControl.getDirectory(), directory);
				} catch (RMException e) {
					throw new RMRuntimeException(e);
				}
			}
		}

		return MessageAdministration.JOB_HAS_BEEN_SUBMITTED_EMAIL_NOTIFICATION_WILL_BE_SENT_AFTER_JOB_HAS_COMPLETED
				.getUnTranslatedText();
	}

	protected abstract String getJobClassName();
}
