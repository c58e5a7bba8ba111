/*
 * Schedules the selected projects. The action is allowed only for active, unscheduled projects
 * that either have no program or belong to a program that is itself active with record state 0.
 * Each project is validated first: it needs tasks, every task must be assigned, and its start date
 * must not be in the past. All problems are raised together as one ValidationException; otherwise
 * the project is scheduled or started and saved. A success dialog follows when every project
 * passes, and workflows run per project after commit.
 */
package com.jalvolio.app.pm.project.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.pm.Status;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

public class ScheduleProjectAction extends DataAction implements AfterCommitSynchronizationTask {
	private final static Logger	s_log	= Logger.getLogger(ScheduleProjectAction.class.getName());

	public ScheduleProjectAction() {
		super(Project.DEFINITION, Message.SCHEDULE, Message.SCHEDULE, BaseImage.getImage(ResourcePath.IMAGE_ICON, "start"), false, true);
		// If there is no program but the project is active, scheduling is permitted
		// If there is a program, it needs to also be active.
		setBaseRule(Project.RECORD_STATE.isEqualTo(0).and(
				Project.STATUS.isEqualTo("Unscheduled").and(
						Project.PROGRAM.isNull().or(Project.program().recordState().isEqualTo(0).and(Project.program().status().isContainedIn(Status.getActiveStatuses()))))));
	}

	public void actionPerformed(ActionEvent e) {
		// A failure on any project skips the success dialog and shows the exception's reason
		// instead.
		try {
			performAction();
			new MessageDialog(MessagePGM.OBJECT_SCHEDULED.args(Project.DEFINITION.getName()), MessagePGM.PROJECT_SCHEDULED_MESSAGE, Buttons.OK)
					.setVisible(true);
		} catch (RMException e2) {
			s_log.error(e2);
			new MessageDialog(Message.ERROR, e2.getReason(), Buttons.OK).setVisible(true);
		}
	}

	@Transactional(rollbackFor = { Throwable.class })
	public void performAction() throws RMException, ValidationException {
			// The first project that fails validation stops the loop, and refresh is not reached.
			for (Persistent object : getSelectedObjects())
				scheduleProject((Project) object);
			refresh();
	}

	@Transactional(rollbackFor = { Throwable.class })
	private void scheduleProject(Project project) throws RMException {
			// Problems are collected rather than thrown one by one; for example, a project with no
			// tasks and a start date before today gets both messages in one exception.
			List<Message> errors = new ArrayList<Message>();
			if (project.getUndeletedTasks() == null || project.getUndeletedTasks().size() == 0) {
				errors.add(MessagePGM.THE_PROJECT_CANNOT_BE_SCHEDULED_WITHOUT_TASKS);
			}
			// The message carries the count, so 3 unassigned tasks out of 5 are reported as 3.
			int unassignedTasks = 0;
			for (Task task : project.getUndeletedTasks()) {
				if (task.isUnassigned()) {
					unassignedTasks++;
				}
			}
			if (unassignedTasks > 0) {
				errors.add(MessagePGM.THE_PROJECT_CANNOT_BE_SCHEDULED_UNTIL_ALL_TASKS_ARE_ASSIGNED.args(unassignedTasks));
			}
			Date now = new Date();
			// Both dates pass through normalizeDate before comparing, so only a start date
			// strictly before the normalized current date is rejected.
			if (DateUtil.normalizeDate(project.getStartDate()).before(DateUtil.normalizeDate(now))) {
				errors.add(MessagePGM.PROJECT_CANNOT_BE_SCHEDULED_IN_THE_PAST);
			}
			if (errors != null && errors.size() > 0) {
				throw new ValidationException(errors);
			}
			// Runs only when no error was collected; updateAll then saves the project.
			project.scheduleOrStart(null);
			project.updateAll();
	}

	@Override
	public void afterCommit() {
		// As with closing, a workflow failure is logged and the remaining projects are still
		// processed.
		for (Persistent object : getSelectedObjects()) {
			try {
				triggerDataActionWorkflows(object);
			} catch (PersistenceException e) {
				s_log.error(e);
			}
		}
	}
}
