/*
 * Starts programs whose status is Unscheduled. doPerform validates and starts each selected
 * program in one transaction, then shows a success dialog. Any RMException from it is logged and
 * shown by actionPerformed. A program passes only if it has projects and each of its undeleted
 * projects has undeleted tasks, none of them unassigned, with every problem gathered into one
 * ValidationException. After the commit, workflows are triggered per program and the view is
 * refreshed outside service requests.
 */
package com.jalvolio.app.pm.program.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallback;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

public class StartProgramAction extends DataAction implements AfterCommitSynchronizationTask
{
	private static final Logger s_log = Logger.getLogger(StartProgramAction.class);

	public StartProgramAction()
	{
		super(Program.DEFINITION, 
				Message.START,
				Message.START,
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "start"), false, true);

		setBaseRule(Program.STATUS.isEqualTo("Unscheduled"));
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// A failure on any program stops the loop before the success dialog appears.
			doPerform();
		}
		catch (RMException e1)
		{
			s_log.error(e1);
			new MessageDialog(Message.ERROR, e1.getReason(), Buttons.OK).setVisible(true);
		}
	}

	@Transactional(rollbackFor=Throwable.class)
	@RegistersTransactionalCallback

	private void doPerform()
	throws RMException
	{
		for (Persistent object : getSelectedObjects())
		{
			startProgram((Program)object);
		}

		new MessageDialog(MessagePGM.OBJECT_STARTED.args(Program.DEFINITION.getName()),
				MessagePGM.OBJECT_STARTED.args(Program.DEFINITION.getName()),
				Buttons.OK).setVisible(true);
	}

	public void afterCommit()
	{
		for (Persistent object : getSelectedObjects())
		{
			try
			{
				// Each program has its own try block, so one failing workflow is logged without
				// skipping the rest.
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
			refresh();
		}
	}
	
	private void startProgram(Program program)
	throws RMException
	{
		String oldStatus = program.getStatus();

		// Refreshing first makes the project and task checks below use current child records.
		program.refresh(); // Ensure child items are up to date

		final int projectCount = program.getProjectCount().intValue();
		// A program with no projects fails at once, before the per-project checks run.
		if (projectCount == 0)
		{
			throw new ValidationException(MessagePGM.PROGRAM_CANNOT_BE_STARTED_NO_PROJECTS);
		}

		// Build a list of the failure messages
		List projectsWithNoTasks = new ArrayList();
		// A set lists a project once even when several of its tasks are unassigned. Its order is
		// not kept, unlike the list of projects with no tasks.
		Set projectsWithUnassignedTasks = new HashSet();
		for (Project project: program.getProjects())
		{
			// Logically deleted projects are skipped in both checks.
			if (project.isLogicallyDeleted()) continue;
			if (project.getUndeletedTaskCount() == 0)
			{
				projectsWithNoTasks.add(project.getName());
			}
			Collection tasks = project.getUndeletedTasks();
			for (Iterator iter = tasks.iterator(); iter.hasNext(); )
			{
				Task task = (Task)iter.next();
				if (task.isUnassigned())
				{
					projectsWithUnassignedTasks.add(project.getName());
				}
			}
		}

		ArrayList failureMessages = new ArrayList();
		// The first entry is a heading, so a size above one means at least one real problem. For
		// example, project A with no tasks and project B with an unassigned task give three
		// messages.
		failureMessages.add(MessagePGM.PROGRAM_CANNOT_BE_STARTED);

		if (!projectsWithNoTasks.isEmpty())
		{
			String message = StringUtil.formatMessage(projectsWithNoTasks);
			failureMessages.add(MessagePGM.PROGRAM_CANNOT_BE_STARTED_NO_TASK_IN_PROJECTS.args(message));
		}
		if (!projectsWithUnassignedTasks.isEmpty())
		{
			List projects = new ArrayList(projectsWithUnassignedTasks);
			String message = StringUtil.formatMessage(projects);
			failureMessages.add(MessagePGM.PROGRAM_CANNOT_BE_STARTED_TASKS_UNASSIGNED_IN_PROJECTS.args(message));
		}

		if (failureMessages.size() > 1)
		{
			throw new ValidationException(failureMessages);
		}
		
		// The status is only changed after every check passes. The tracking entry then records the
		// change from the old status to the new one.
		program.start();
		program.saveOrUpdate();

		createDataActionTracking(program, Program.STATUS, oldStatus,
				program.getStatus(),
				Message.STARTED);
	}
}
