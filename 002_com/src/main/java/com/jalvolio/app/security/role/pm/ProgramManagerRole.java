/*
 * Extends project manager permissions to whole programs. The constructor makes the program
 * sub-module the default view and grants the supplier add and remove actions on tasks and
 * requests. Each overridden grant hook first keeps the inherited grants through super. It then
 * adds program CRUD and the close and start actions, or installs an unfiltered, sorted row-level
 * query for projects, milestones, organizations, users and contracts.
 */
package com.jalvolio.app.security.role.pm;

import com.jalvolio.app.module.ProgramManagementModule;
import com.jalvolio.app.pm.program.ProgramSubModule;
import com.jalvolio.app.pm.program.action.CloseProgramAction;
import com.jalvolio.app.pm.program.action.StartProgramAction;
import com.jalvolio.app.pm.project.action.CloseProjectAction;
import com.jalvolio.app.pm.supplier.AddSuppliersToRequestAction;
import com.jalvolio.app.pm.supplier.AddSuppliersToTaskAction;
import com.jalvolio.app.pm.supplier.RemoveSuppliersFromRequestAction;
import com.jalvolio.app.pm.supplier.RemoveSuppliersFromTaskAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;

public class ProgramManagerRole extends ProjectManagerRole {

	public static final String NAME = "Program Manager";

	/**
	 * Public constructor for the standard role name; subclasses pass their own name through the
	 * protected constructor instead.
	 */
	public ProgramManagerRole() {
		this(NAME);
	}

	protected ProgramManagerRole(String name) {
		super(name);

		ProgramManagementModule ppm = new ProgramManagementModule();
		setDefaultSubModule(new ProgramSubModule(ppm));
		setDefaultApplications("PGM");

		grantDataAction(new AddSuppliersToTaskAction());
		grantDataAction(new AddSuppliersToRequestAction());
		grantDataAction(new RemoveSuppliersFromTaskAction());
		grantDataAction(new RemoveSuppliersFromRequestAction());
	}

	@Override
	protected void grantPrograms() {
		super.grantPrograms();

		grantCRUD(Program.DEFINITION);
		grantDataAction(new CloseProgramAction());
		grantDataAction(new StartProgramAction());
	}

	@Override
	protected void grantProjects() {
		super.grantProjects();

		// This query has no where clause, so rows are not restricted to the projects the user is
		// involved in.
		ObjectQuery<Project> allProjects = Project.select().orderBy(Project.NAME);
		allProjects.setName(Message.ALL_OBJECTS.args(Project.DEFINITION.getPlural()));
		setRowLevelSecurity(allProjects);

		grantDataAction(new CloseProjectAction());
	}

	@Override
	protected void grantMilestones() {
		super.grantMilestones();

		// Milestones are listed by scheduled end date rather than by name, so the earliest due
		// come first.
		ObjectQuery<Milestone> allMilestones = Milestone.select().orderBy(Milestone.SCHEDULED_END_DATE);
		allMilestones.setName(Message.ALL_OBJECTS.args(Milestone.DEFINITION.getPlural()));
		setRowLevelSecurity(allMilestones);
	}

	@Override
	protected void grantOrganizations() {
		super.grantOrganizations();

		ObjectQuery<Organization> allOrganizations = Organization.select().orderBy(Organization.NAME);
		allOrganizations.setName(MessageVSM.ALL_ORGANIZATIONS);
		setRowLevelSecurity(allOrganizations);
	}

	@Override
	protected void grantUsers() {
		super.grantUsers();

		// Sorted by display name ascending with no where clause, so every user and contact row is
		// visible to this role.
		ObjectQuery<ApplicationUser> allUsersAndContacts = com.jalvolio.model.mdm.ApplicationUser.select()
				.orderBy(com.jalvolio.model.mdm.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		allUsersAndContacts.setName(MessageVSM.ALL_USERS_AND_CONTACTS);
		setRowLevelSecurity(allUsersAndContacts);
	}

	@Override
	protected void grantContracts() {
		super.grantContracts();

		// Only contracts linked to at least one task whose record state equals 0 are kept; a
		// contract with no tasks at all never appears here.
		ObjectQuery<Contract> allContracts = Contract.select()
				.where(Contract.tasks().recordState().isEqualTo(0))
				.orderBy(Contract.NAME);
		allContracts.setName(Message.ALL_OBJECTS.args(Contract.DEFINITION.getPlural()));
		// The task join can match one contract several times; for example, a contract on three
		// qualifying tasks would give three rows, and distinct collapses them to one.
		allContracts.setDistinct(true);
		setRowLevelSecurity(allContracts);
	}
}
