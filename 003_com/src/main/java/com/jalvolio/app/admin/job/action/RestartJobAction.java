/*
 * Data action for aborted or failed jobs. actionPerformed runs performAction and shows a
 * persistence error in a dialog if it fails; otherwise it closes the form or refreshes the table
 * the action was started from. performAction submits a one-time instance of each selected job, all
 * created with the same moment, in a method declared transactional with rollback on any throwable.
 */
package com.jalvolio.app.admin.job.action;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.job.Job;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

/**
 * Runs a failed or stopped job again: a one-time copy of it, with the same parameters and
 * subscribers, is submitted to run now.
 */
public class RestartJobAction extends DataAction {

	public RestartJobAction() {
		super(Job.DEFINITION, MessageAdministration.RESTART, MessageAdministration.RESTART_THE_JOB,
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "start"), true, true);

		// Only aborted and failed jobs pass this rule; scheduled or running jobs cannot be
		// restarted.
		List<Integer> states = new ArrayList<Integer>();
		states.add(Job.ABORTED);
		states.add(Job.FAILED);
		setBaseRule(Job.STATUS.isContainedIn(states));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			performAction();
		} catch (PersistenceException pe) {
			new MessageDialog(MessageCommon.ERROR_DURING_COMMIT, pe.getReason(), Buttons.OK).setVisible(true);
			// On failure the form stays open and the table is not refreshed, so the user can try
			// again.
			return;
		}
		// A form takes precedence, and the table is refreshed only when the action has no form.
		if (getForm() != null) {
			getForm().close();
		} else if (getTable() != null) {
			getTable().refresh();
		}
	}

	@Override
	@Transactional(rollbackFor = {Throwable.class})
	public void performAction() throws PersistenceException {
		// One timestamp serves all selected jobs, so restarting several jobs at once gives them
		// the same time.
		Date now = new Date();
		for (Persistent object : getSelectedObjects()) {
			Job job = (Job) object;
			// The original job is not changed; the one-time instance is what gets submitted.
			job.createOneTimeInstance(now).submit();
		}
	}
}
