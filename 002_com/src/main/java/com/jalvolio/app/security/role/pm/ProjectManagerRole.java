/*
 * Builds a role on top of ProjectManagementBaseRole. The constructor grants the program management
 * module and makes it the default, with the task sub module as the default view and "PGM" as the
 * default application. It then adds four task and project data actions. Each grant hook first runs
 * the base role's grants and then adds full create, read, update and delete rights on its own
 * definition.
 */
package com.jalvolio.app.security.role.pm;

import com.jalvolio.app.module.ProgramManagementModule;
import com.jalvolio.app.pm.project.action.ScheduleProjectAction;
import com.jalvolio.app.pm.task.TaskSubModule;
import com.jalvolio.app.pm.task.action.AddReplaceTaskRuleAction;
import com.jalvolio.app.pm.task.action.AssignTaskAction;
import com.jalvolio.app.pm.task.action.DeleteTaskAction;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;

/**
 * Role of the users who plan and run projects: on top of the base program management rights it
 * creates and edits projects, their milestones and tasks, schedules projects and assigns tasks. The
 * rows it reaches stay limited by the row-level security of the base role.
 */
public class ProjectManagerRole extends ProjectManagementBaseRole {

	public static final String NAME = "Project Manager";

	public ProjectManagerRole() {
		// The public constructor always uses NAME. Subclasses go through the protected constructor
		// to keep these grants under a name of their own.
		this(NAME);
	}

	protected ProjectManagerRole(String name) {
		super(name);

		// One module instance is granted, made the default and handed to TaskSubModule. This keeps
		// the default sub module tied to the very module the role was granted.
		ProgramManagementModule ppm = new ProgramManagementModule();
		grantModule(ppm);
		setDefaultModule(ppm);
		setDefaultSubModule(new TaskSubModule(ppm));
		setDefaultApplications("PGM");

		// Besides the CRUD rights on definitions, these four data actions must be granted one by
		// one; CRUD grants alone do not give them.
		grantDataAction(new ScheduleProjectAction());
		grantDataAction(new AssignTaskAction());
		grantDataAction(new DeleteTaskAction());
		grantDataAction(new AddReplaceTaskRuleAction());
	}

	@Override
	protected void grantProjects() {
		// The base grants are kept by calling super first. Dropping this call would leave the role
		// with only the CRUD grant below.
		super.grantProjects();

		grantCRUD(Project.DEFINITION);
	}

	@Override
	protected void grantMilestones() {
		// As in grantProjects, the base grants come first and the full milestone rights are added
		// after them.
		super.grantMilestones();

		grantCRUD(Milestone.DEFINITION);
	}

	@Override
	protected void grantTasks() {
		// As in grantProjects, the base grants come first and the full task rights are added after
		// them.
		super.grantTasks();

		grantCRUD(Task.DEFINITION);
	}
}
