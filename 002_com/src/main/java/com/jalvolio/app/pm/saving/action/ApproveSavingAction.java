/*
 * Lets the assigned approver approve pending savings after entering comments. The base rule limits
 * the action to savings whose approver is the current user and whose status is "pending".
 * Confirming the prompt sets each selected saving to approved, saves it and records the status
 * change with the comments. Once the transaction commits, afterCommit starts the data-action
 * workflows for each selection, and doAftertWorkflowCompletion then refreshes the table or closes
 * the form.
 */
package com.jalvolio.app.pm.saving.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

/**
 * Approves a saving.
 */
public class ApproveSavingAction extends DataAction
	implements AfterCommitSynchronizationTask
{
	private static final Logger s_log = Logger.getLogger(ApproveSavingAction.class);
	
	/**
	 * Ctor.
	 */
	public ApproveSavingAction()
	{
		super(Saving.DEFINITION, Message.APPROVE, Message.APPROVE, BaseImage.getImage(ResourcePath.IMAGE_ICON, "approve"), true, true);
		// Example: a saving in "pending" status whose approver is the logged-in user qualifies;
		// one already approved, or assigned to someone else, does not.
		setBaseRule(Saving.APPROVER.isEqualTo(RuntimeParameter.USER).and(Saving.STATUS.isEqualTo("pending")));
	}
	
	/**
	 * Inherited.
	 */
	public void actionPerformed(ActionEvent e)
	{
		PromptDialog prompt = new PromptDialog(MessageVSM.APPROVE_OBJECT.args(new Object[] { Saving.DEFINITION.getName() }), ControlType.TEXT_AREA, Message.PLEASE_ENTER_COMMENTS, Buttons.OK_CANCEL);
		prompt.addListener(new DialogListener()
		{
			public void dialogClosed(BaseDialog d)
			{
				// Cancelling the prompt changes nothing; the entered text, possibly empty, is
				// passed on only after OK.
				if (!d.isCanceled())
					approveSaving(((PromptDialog)d).getEnteredText());
			}
		});
		prompt.setVisible(true);
	}
	
	/**
	 * Approves the selected savings in one transaction.
	 */
	@Transactional(rollbackFor = Throwable.class)
	private void approveSaving(String comments)
	{
		try
		{
			// The first PersistenceException ends the loop, so later selections are not processed,
			// and rollback-only also undoes the savings already changed.
			for (Persistent object : getSelectedObjects())
				approveSaving((Saving)object, comments);
		}
		catch (PersistenceException e)
		{
			// Make sure we roll back since we are committing in this method.
			PersistenceService.getInstance().setRollbackOnly();
			
			// Display an error dialog.
			(new ErrorDialog(e)).setVisible(true);
		}
	}
	
	/**
	 * Inherited.
	 */
	public void afterCommit()
	{
		// Each object is handled on its own, so a workflow failure for one is logged and the rest
		// still run.
		for (Persistent object : getSelectedObjects())
		{
			try
			{ triggerDataActionWorkflows(object); }
			catch (PersistenceException e)
			{ s_log.error(e); }
		}
	}
	
	/**
	 * Inherited.
	 */
	@Override
	protected void doAftertWorkflowCompletion()
	{
		// Refresh the table/form.
		if (!ServiceRequestContext.isServiceRequest())
		{
			// A table, when present, is refreshed; otherwise an open form is closed. Service
			// requests skip both, as they have no screen.
			if (getTable() != null)
				getTable().refresh();
			else if (getForm() != null)
				getForm().close();
		}		
	}
	
	/**
	 * Approves the saving. 
	 */
	private void approveSaving(Saving saving, String comments)
		throws PersistenceException
	{
		// The old status is read before setApproved so the tracking entry records the real
		// transition, for example from "pending" to the approved status.
		String oldStatus = saving.getStatus();
		saving.setApproved();
		saving.saveOrUpdate();
		createDataActionTracking(saving, Saving.STATUS, oldStatus, saving.getStatus(), new Message(comments));
	}
}
