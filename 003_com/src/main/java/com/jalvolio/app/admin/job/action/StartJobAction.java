/*
 * Data action for scheduled jobs. performAction sets the next execution of every selected job to
 * the same current time and saves it. actionPerformed reports a persistence failure in a dialog;
 * otherwise it closes the form or refreshes the table.
 */
package com.jalvolio.app.admin.job.action;

import com.jalvolio.i18n.Message;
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

import java.util.Date;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

/**
 * Runs scheduled jobs now: their next execution is moved to the current time, so the job server
 * picks them up at its next pass.
 */
public class StartJobAction extends DataAction {

	public StartJobAction() {
		super(Job.DEFINITION, Message.START_NOW, MessageAdministration.START_THE_JOB_NOW,
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "start"), true, true);
		// Only scheduled jobs qualify; running or failed jobs are left to other actions.
		setBaseRule(Job.STATUS.isEqualTo(Job.SCHEDULED));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			performAction();
		} catch (PersistenceException pe) {
			new MessageDialog(MessageCommon.ERROR_DURING_COMMIT, pe.getReason(), Buttons.OK).setVisible(true);
			// On failure the form stays open and the table is not refreshed.
			return;
		}
		if (getForm() != null) {
			getForm().close();
		} else if (getTable() != null) {
			getTable().refresh();
		}
	}

	@Override
	@Transactional(rollbackFor = {Throwable.class})
	public void performAction() throws PersistenceException {
		// One timestamp serves all selected jobs, so they all become due at the same moment.
		Date now = new Date();
		for (Persistent object : getSelectedObjects()) {
			Job job = (Job) object;
			job.setNextExecution(now);
			// Each job is saved right after its next execution is changed.
			job.saveOrUpdate();
		}
	}
}
