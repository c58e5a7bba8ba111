/*
 * Offers a stop action for selected jobs. Each selected job is flagged for abort and saved in one
 * transaction that rolls back on any Throwable. As an after-completion task, the action then
 * reacts to the outcome: on commit it closes the form or refreshes the table and warns that
 * stopping may take time, and otherwise it shows a commit error.
 */
package com.jalvolio.app.admin.job.action;

import com.ibm.emptoris.tx.synchronization.AfterCompletionSynchronizationTask;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.job.Job;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

/**
 * Action for aborting jobs.
 */
public class AbortJobAction extends DataAction implements AfterCompletionSynchronizationTask {

	/**
	 * Constructs the action.
	 */
	public AbortJobAction() {
		super(Job.DEFINITION, Message.STOP, Message.STOP_THE_JOB.append("..."), BaseImage.getImage(ResourcePath.IMAGE_ICON, "abort"), true, true);
		
		List<Integer> states = new ArrayList<>();
		states.add(2);
		
		// Enables the action only for jobs whose STATUS value is in the one-element list {2} and
		// whose job definition is marked abortable.
		setBaseRule(Job.STATUS.isContainedIn(states).and(Job.jobDefinition().abortable().isEqualTo(true)));
	}
	
	/* (non-Javadoc)
	 * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ev) {
		try {
			performAction();
		} catch (PersistenceException pe) {
			MessageDialog md = new MessageDialog(MessageCommon.ERROR_DURING_COMMIT, pe.getReason(), Buttons.OK);
			md.setVisible(true);
		}		
	}
	
	
	/** (non-Javadoc)
	 * @see com.jalvolio.ui.action.DataAction#performAction()
	 */
	@Override
	@Transactional(rollbackFor={Throwable.class})
	public void performAction() throws PersistenceException {
		// Only sets the abort request and saves it; nothing here stops a job directly, which is
		// why the later dialog asks the user to check the status.
		for (Persistent object : getSelectedObjects()) {
			Job job = (Job)object;
			job.setAbortRequested();
			job.saveOrUpdate();
		}
	}

	/** (non-Javadoc)
	 * @see com.ibm.emptoris.tx.synchronization.AfterCompletionSynchronizationTask#afterCompletion(int)
	 */
	@Override
	public void afterCompletion(int status) {
		// 0: the transaction was committed
		if (status == 0) {
			// A form takes precedence: when both a form and a table exist, only the form is closed
			// and the table is not refreshed.
			if (getForm() != null) {
				getForm().close();
			}
			else if (getTable() != null) {
				getTable().refresh();
			}
			
			new MessageDialog(
					Message.STOP_JOB_S, 
					Message.THE_JOBS_HAVE_BEEN_FLAGGED_TO_BE_STOPPED_PLEASE_NOTE_THAT_SOME_RUNNING_JOBS_MAY_NOT_STOP_SUCCESSFULLY_PLEASE_CHECK_JOB_STATUS_AFTER_A_WHILE, 
					Buttons.OK
					).setVisible(true);
			
		}
		else {
			new ErrorDialog(MessageCommon.ERROR_DURING_COMMIT).setVisible(true);
		}
	}

}
