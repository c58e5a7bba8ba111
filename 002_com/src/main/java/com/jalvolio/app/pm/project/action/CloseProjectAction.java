/*
 * Closes the selected projects after a yes/no warning and a prompt for optional comments. The
 * action is offered only for projects that are neither Unscheduled nor Closed and whose record
 * state is not -999, and only to users whose roles contain "Program Administrator". Each selected
 * project is closed inside a transaction; any failure is logged, the transaction is marked
 * rollback-only, and the reason is shown. After commit, data action workflows run per project;
 * once they finish, the table is refreshed or the form closed, but only outside service requests.
 */
package com.jalvolio.app.pm.project.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

public class CloseProjectAction extends DataAction implements AfterCommitSynchronizationTask {
	private final static Logger	s_log	= Logger.getLogger(CloseProjectAction.class);

	public CloseProjectAction() {
		super(Project.DEFINITION, MessagePGM.CLOSE_OBJECT.args(Project.DEFINITION.getName()), MessagePGM.CLOSE_OBJECT.args(Project.DEFINITION.getName()),
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "folder"), //$NON-NLS-1$
				false, true);
		Expression scheduledProject = Project.STATUS.isNotEqualTo("Unscheduled");
		Expression unClosedProject = Project.STATUS.isNotEqualTo("Closed");
		Expression recordState = Project.RECORD_STATE.isNotEqualTo(-999);
		// The role test is a CONTAINS comparison against the user roles runtime parameter, not a
		// lookup of a single role.
		Expression isProgramAdministrator = new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Program Administrator");

		setBaseRule(scheduledProject.and(unClosedProject).and(isProgramAdministrator).and(recordState));
	}

	public void actionPerformed(ActionEvent e) {
		MessageDialog confirmation = new MessageDialog(Message.WARNING, MessagePGM.PROJECT_CLOSE_CONFIRMATION, Buttons.YES_NO);
		confirmation.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				// Cancelling either the warning or the comments prompt ends the action before any
				// project is touched.
				if (!d.isCanceled())
					promptCommentsDialogForClose();
			}

		});
		confirmation.setVisible(true);
	}

	private void promptCommentsDialogForClose() {
		PromptDialog prompt = new PromptDialog(MessagePGM.CLOSE_OBJECT.args(Project.DEFINITION.getName()), ControlType.TEXT_AREA,
				Message.PLEASE_ENTER_COMMENTS, Buttons.OK_CANCEL);
		prompt.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled())
					closeProject(((PromptDialog) d).getEnteredText());
			}
		});
		prompt.setVisible(true);
	}

	@Transactional(rollbackFor = { Throwable.class })
	private void closeProject(String comments) {
		// The first project that fails ends the loop; projects already closed in this call are
		// undone by marking the transaction rollback-only.
		try {
			for (Persistent object : getSelectedObjects())
				closeProject((Project) object, comments);

		} catch (PersistenceException e) {
			s_log.error(e);
			PersistenceService.getInstance().setRollbackOnly();
			new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
		}
	}

	@Override
	public void afterCommit() {
		// Each object's workflow failure is only logged, so the remaining selected projects still
		// get their workflows.
		for (Persistent object : getSelectedObjects()) {
			try {
				triggerDataActionWorkflows(object);
			} catch (PersistenceException e) {
				s_log.error(e);
			}
		}
	}

	@Override
	protected void doAftertWorkflowCompletion() {
		// Service requests have no screen to update; otherwise the table is refreshed if present,
		// and the form is closed only when there is no table.
		if (!ServiceRequestContext.isServiceRequest()) {
			if (getTable() != null)
				getTable().refresh();
			else if (getForm() != null)
				getForm().close();
		}
	}

	private void closeProject(Project project, String comments) throws PersistenceException {
		try {
			// RMException is wrapped so the caller's single PersistenceException handler also
			// covers it and triggers the rollback.
			project.close();
		} catch (RMException e) {
			throw new PersistenceException(e);
		}
		// A tracking entry is recorded only when comments were entered.
		if (!StringUtil.isEmptyString(comments)) {
			createDataActionTracking(project, new Message(comments));
		}
	}
}
