/*
 * Closes the selected programs through two dialogs: a yes/no confirmation, then a prompt for
 * comments. Only when neither dialog is canceled does closeProgram close and commit each program
 * in one transaction and record the status change together with the comments. After that
 * transaction commits, afterCommit triggers the workflows for each selected program.
 * doAftertWorkflowCompletion then refreshes the table or closes the form, but only outside a
 * service request.
 */
package com.jalvolio.app.pm.program.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallback;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.Program;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

public class CloseProgramAction extends DataAction implements AfterCommitSynchronizationTask
{
	private static final Logger s_log = Logger.getLogger(CloseProgramAction.class);

	public CloseProgramAction()
	{
		super(Program.DEFINITION, 
				MessagePGM.CLOSE_OBJECT.args(Program.DEFINITION.getName()),
				MessagePGM.CLOSE_OBJECT.args(Program.DEFINITION.getName()),
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "folder"), false, true);

		// The action is offered only for programs whose status is none of Complete, Unscheduled or
		// Closed.
		setBaseRule(Program.STATUS.isNotEqualTo("Complete")
				.and(Program.STATUS.isNotEqualTo("Unscheduled").and(Program.STATUS.isNotEqualTo("Closed"))));
	}

	public void actionPerformed(ActionEvent e)
	{
		MessageDialog confirmation = new MessageDialog(Message.WARNING, MessagePGM.PROGRAM_CLOSE_CONFIRMATION, Buttons.YES_NO);

		confirmation.addListener(new DialogListener()
		{
			public void dialogClosed(BaseDialog d)
			{
				// Answering No counts as canceled, so the comments prompt never opens.
				if (!d.isCanceled())
				{
					promptCommentsDialogForClose();
				}
			}
		});

		confirmation.setVisible(true);
	}

	private void promptCommentsDialogForClose()
	{
		PromptDialog prompt = new PromptDialog(
				MessagePGM.CLOSE_OBJECT.args(Program.DEFINITION.getName()),
				ControlType.TEXT_AREA,
				Message.PLEASE_ENTER_COMMENTS,
				Buttons.OK_CANCEL);
		prompt.addListener(new DialogListener()
		{
			public void dialogClosed(BaseDialog d)
			{
				if (!d.isCanceled())
				{
					closeProgram(((PromptDialog)d).getEnteredText());
				}
			}
		});
		prompt.setVisible(true);
	}
	
	/**
	 * Rollback is requested for any throwable, so one failing program undoes the whole batch.
	 */
	@Transactional(rollbackFor=Throwable.class)
	@RegistersTransactionalCallback
	private void closeProgram(String comments)
	{
		try
		{
			for (Persistent object : getSelectedObjects())
			{
				closeProgram((Program)object, comments);
			}		
		}
		catch (PersistenceException e)
		{
			s_log.error(e);
			// A failure on any program ends the loop and marks the transaction for rollback, so
			// programs closed earlier in this call are undone as well, and the reason is shown.
			PersistenceService.getInstance().setRollbackOnly();
			new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
		}
	}
	
	public void afterCommit()
	{
		for (Persistent object : getSelectedObjects())
		{
			try
			{
				// Each program has its own try block, so one failing workflow is logged and the
				// remaining programs still get theirs.
				triggerDataActionWorkflows(object);
			}
			catch (PersistenceException e)
			{
				s_log.error(e);
			}
		}
	}

	protected void doAftertWorkflowCompletion()
	{
		if (!ServiceRequestContext.isServiceRequest())
		{
			// A table takes precedence, and the form is closed only when the action is not
			// attached to a table.
			if (getTable() != null)
			{
				getTable().refresh();
			}
			else if (getForm() != null)
			{
				getForm().close();
			}
		}
	}
	
	private void closeProgram(Program program, String comments)
	throws PersistenceException
	{
		// The status is read before close, so the tracking entry runs from this old value to
		// Closed.
		String oldStatus = program.getStatus();

		try
		{
			program.close();
		}
		catch (RMException e)
		{
			// Wrapping the RMException lets the outer catch handle it and mark the rollback.
			throw new PersistenceException(e);
		}
		
		program.commit();

		createDataActionTracking(program, Program.STATUS, oldStatus,
				Message.CLOSED,
				new Message(comments));
	}
}
