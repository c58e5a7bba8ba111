/*
 * Gives project participants the program management module, with the task sub-module as their
 * start page. It also grants actions to manage suppliers, contracts, sourcing events, milestones,
 * objectives and team members on tasks and projects. Its grantModule override opens every
 * sub-module of a granted module except the contract one. This role therefore keeps task-level
 * contract actions while having no contract sub-module.
 */
package com.jalvolio.app.security.role.pm;

import com.jalvolio.app.module.ProgramManagementModule;
import com.jalvolio.app.pm.milestone.action.AddMilestoneTeamMemberAction;
import com.jalvolio.app.pm.project.action.AddProjectMilestoneAction;
import com.jalvolio.app.pm.project.action.AddProjectObjectiveAction;
import com.jalvolio.app.pm.project.action.AddProjectTeamMemberAction;
import com.jalvolio.app.pm.supplier.AddSuppliersToRequestAction;
import com.jalvolio.app.pm.supplier.AddSuppliersToTaskAction;
import com.jalvolio.app.pm.supplier.RemoveSuppliersFromRequestAction;
import com.jalvolio.app.pm.supplier.RemoveSuppliersFromTaskAction;
import com.jalvolio.app.pm.task.TaskSubModule;
import com.jalvolio.app.pm.task.action.CreateTaskContractAction;
import com.jalvolio.app.pm.task.action.LinkContractToTaskAction;
import com.jalvolio.app.pm.task.action.LinkSourcingEventToTaskAction;
import com.jalvolio.app.pm.task.action.SearchContractTemplateForTaskAction;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.util.ClassUtil;

public class ProjectParticipantRole extends ProjectManagementBaseRole {

	public static final String NAME = "Project Participant";

	public ProjectParticipantRole() {
		this(NAME);
	}

	protected ProjectParticipantRole(String name) {
		super(name);

		ProgramManagementModule ppm = new ProgramManagementModule();
		// This call goes through the override below, so the contract sub-module of this module is
		// skipped.
		grantModule(ppm);
		setDefaultModule(ppm);
		setDefaultSubModule(new TaskSubModule(ppm));
		setDefaultApplications("PGM");

		grantDataAction(new AddSuppliersToTaskAction());
		grantDataAction(new AddSuppliersToRequestAction());
		grantDataAction(new RemoveSuppliersFromTaskAction());
		grantDataAction(new RemoveSuppliersFromRequestAction());

		grantDataAction(new CreateTaskContractAction());
		grantDataAction(new LinkContractToTaskAction());
		grantDataAction(new LinkSourcingEventToTaskAction());

		grantDataAction(new SearchContractTemplateForTaskAction());
		
		grantDataAction(new AddProjectMilestoneAction());
		grantDataAction(new AddProjectObjectiveAction());
		grantDataAction(new AddProjectTeamMemberAction());
		grantDataAction(new AddMilestoneTeamMemberAction());
	}

	@Override
	public void grantModule(Module module) {
		// The module itself is marked allowed before its sub-modules are granted one by one.
		setProperty(module, Module.ALLOWED, true, true, false);
		if (module instanceof ModuleWithSubModules) {
			// By default allow access to all sub-modules of the module
			for (SubModule subModule : ((ModuleWithSubModules) module).createSubModules(false, false)) {
				// However, we don't give them any access to contracts 
				if (ClassUtil.instanceOf(subModule, "com.jalvolio.app.pm.contract.ContractSubModule")) {
					continue;
				}
				// Every other sub-module is granted without further checks.
				grantSubModule(subModule);
			}
		}
	}
}
