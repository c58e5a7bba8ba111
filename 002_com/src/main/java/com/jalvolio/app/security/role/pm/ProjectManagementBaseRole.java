/*
 * Builds a base security role for program and project management, and each grant step runs once
 * inside the protected constructor. Each protected grant method gives access to one group of
 * entity types. Each one that registers a query registers one visibility query through
 * setRowLevelSecurity, and most add named status or ownership filters through addBaseQuery. The
 * visibility queries for programs, projects, milestones, tasks, savings, issues and contracts
 * match on the current user, the user's groups and the allowed program IDs. Subclasses change what
 * the role grants by overriding the grant methods or the empty task-query hook.
 */
package com.jalvolio.app.security.role.pm;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.gateway.role.AdministratorRole;
import com.jalvolio.app.gateway.role.InternalUserAdministratorRole;
import com.jalvolio.ui.module.report.ClarityModule;
import com.jalvolio.app.pm.Status;
import com.jalvolio.app.pm.issue.action.CloseIssueAction;
import com.jalvolio.app.pm.saving.action.ApproveSavingAction;
import com.jalvolio.app.pm.saving.action.RejectSavingAction;
import com.jalvolio.app.pm.task.action.CompleteTaskAction;
import com.jalvolio.app.pm.task.action.StartTaskAction;
import com.jalvolio.app.report.CreateReportAction;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.Report;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Issue;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Objective;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.ProjectIssue;
import com.jalvolio.model.pm.ProjectRegion;
import com.jalvolio.model.pm.Requisition;
import com.jalvolio.model.pm.RequisitionItem;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.model.pm.SavingsSplit;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.TaskRule;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.security.Role;
import com.jalvolio.ui.module.Folder;

public class ProjectManagementBaseRole extends Role {

	/**
	 * Public entry point. It fixes the role name and delegates all setup to the protected
	 * constructor.
	 */
	public ProjectManagementBaseRole()
	{
		this("Project Management Base Role");
	}

	/**
	 * Subclasses pass their own name here and get the same setup. The grant methods are protected
	 * and called from this constructor, so a subclass override runs before the subclass's own
	 * field initializers. Such an override must not depend on instance fields set by the subclass.
	 */
	protected ProjectManagementBaseRole(String name) {
		super(name);

		// Marks the role as a base and records the external flag before any grants are added.
		this.initGroup("N");

		// Members of the internal user administrator role may view this role and assign users to it
		this.grantView(InternalUserAdministratorRole.class);
		this.grantGrant(InternalUserAdministratorRole.class);

		// Members of the administrator role may view this role and assign users to it
		this.grantView(AdministratorRole.class);
		this.grantGrant(AdministratorRole.class);

		// Grant read access to the business process definition
		// table
		this.grantRead(BusinessProcess.DEFINITION);

		// The order below is fixed. Only grantTasks depends on a later step, through
		// addRoleSpecificTaskQueries, and that hook is called from inside grantTasks itself.
		this.grantCategories();
		this.grantRegions();
		this.grantContracts();
		this.grantIndustryCodes();
		this.grantIssues();
		this.grantMilestones();
		this.grantObjectives();
		this.grantOrganizations();
		this.grantParties();
		this.grantPrograms();
		this.grantProjects();
		this.grantReports();
		this.grantRequisitions();
		this.grantRequisitionItems();
		this.grantSavings();
		this.grantSavingsSplit();
		this.grantSuppliers();
		this.grantTasks();
		this.grantTaskRules();
		this.grantSourcingEvents();
		this.grantUsers();
	}

	/**
	 * Sets the base flag and stores the given value under the custom key EXTERNAL. The only caller
	 * passes the literal "N".
	 */
	private void initGroup(String external) {
		// Set this role as a base
		this.setBase(true);
		this.setCustomValue("EXTERNAL", external);
	}


	/**
	 * Grants the report module, full CRUD on reports, the create-report action, and a filtered set
	 * of the base reports from ReportManager.
	 */
	protected void grantReports() {
		this.grantModule(new ClarityModule());

		this.grantCRUD(Report.DEFINITION);

		this.grantDataAction(new CreateReportAction());

		// Grant the base reports filed in the program management folder.
		for (ReportDefinition report : ReportManager.getInstance().getBaseReports())
		{
			Folder folder = report.getFolder();
			// Reports with no folder are skipped. The match uses the untranslated folder name and
			// ignores case, so a folder named "Program Management" qualifies whatever the display
			// language is.
			if (folder != null && folder
					.getName()
					.getUnTranslatedText()
					.equalsIgnoreCase("program management"))
			{
				this.grantReport(report);
			}
		}

	}

	protected void grantObjectives() {
		this.grantCRUD(Objective.DEFINITION);
	}

	protected void grantParties() {
		this.grantCRUD(Party.DEFINITION);
	}

	/**
	 * Programs are read-only here. Visibility comes from the row-level query, and the named
	 * queries only sort programs by status.
	 */
	protected void grantPrograms() {
		this.grantRead(Program.DEFINITION);
		
		// The method chain nests as: created by the user, OR owned by the user, OR (a party with
		// record state 0 AND (the party's user is the user OR the party's group is among the
		// user's group IDs)). The recordState check covers only the party branch.
		ObjectQuery<Program> allPrograms = Program.select().where(Program.CREATED_BY.isEqualTo(RuntimeParameter.USER)
				.or(Program.OWNER.isEqualTo(RuntimeParameter.USER)
				.or(Program.parties().recordState().isEqualTo(0)
				.and(Program.parties().user().isEqualTo(RuntimeParameter.USER)
				.or(Program.parties().group().id().isContainedIn(RuntimeParameter.GROUP_IDS)))))).orderBy(Program.NAME);
		allPrograms.setName(Message.ALL_OBJECTS.args(Program.DEFINITION.getPlural()));
		// The join through parties can match one program once per qualifying party. Distinct keeps
		// each program to a single row.
		allPrograms.setDistinct(true);
		// Defines which programs this role can see. The status queries below do not repeat the
		// creator, owner or party conditions.
		this.setRowLevelSecurity(allPrograms);

		// Active status values come from Status.getActiveStatuses(), not from a literal. The other
		// queries compare against exact stored strings, so a change in spelling or case would make
		// them return nothing.
		ObjectQuery<Program> activePrograms = Program.select().where(Program.STATUS.isContainedIn(Status.getActiveStatuses())).orderBy(Program.NAME);
		activePrograms.setName(Message.ACTIVE);
		this.addBaseQuery(activePrograms);

		// Programs use "Closed" as their end state, while projects, milestones and tasks use
		// "Complete".
		ObjectQuery<Program> closedPrograms = Program.select().where(Program.STATUS.isEqualTo("Closed")).orderBy(Program.NAME);
		closedPrograms.setName(Message.CLOSED);
		this.addBaseQuery(closedPrograms);

		ObjectQuery<Program> inJeopardyPrograms = Program.select().where(Program.STATUS.isEqualTo("In Jeopardy")).orderBy(Program.NAME);
		inJeopardyPrograms.setName(MessagePGM.IN_JEOPARDY_QUERY);
		this.addBaseQuery(inJeopardyPrograms);

		ObjectQuery<Program> unscheduledPrograms = Program.select().where(Program.STATUS.isEqualTo("Unscheduled")).orderBy(Program.NAME);
		unscheduledPrograms.setName(MessagePGM.UNSCHEDULED);
		this.addBaseQuery(unscheduledPrograms);
		
		ObjectQuery<Program> offTrackPrograms = Program.select().where(Program.STATUS.isEqualTo("Off Track")).orderBy(Program.NAME);
		offTrackPrograms.setName(MessagePGM.OFF_TRACK_QUERY);
		this.addBaseQuery(offTrackPrograms);
		
		ObjectQuery<Program> onTrackPrograms = Program.select().where(Program.STATUS.isEqualTo("On Track")).orderBy(Program.NAME);
		onTrackPrograms.setName(MessagePGM.ON_TRACK_QUERY);
		this.addBaseQuery(onTrackPrograms);
	}
	
	/**
	 * Like grantPrograms, but the project's program also counts: a project whose program ID is in
	 * ALLOWED_PROGRAM_IDS is visible even if the user has no direct link to it. Projects also get
	 * a "Scheduled" query, which programs do not.
	 */
	protected void grantProjects() {
		this.grantRead(Project.DEFINITION);		
		
		// Grouping: program in the allowed IDs, OR created by the user, OR owned by the user, OR
		// (an active party AND (the party user matches OR the party group is one of the user's
		// groups)).
		ObjectQuery<Project> allProjects = Project.select()
				.where(Project.program().id().isContainedIn(GatewayRuntimeParameter.ALLOWED_PROGRAM_IDS)
				.or(Project.CREATED_BY.isEqualTo(RuntimeParameter.USER)
				.or(Project.OWNER.isEqualTo(RuntimeParameter.USER)
				.or(Project.parties().recordState().isEqualTo(0)
				.and(Project.parties().user().isEqualTo(RuntimeParameter.USER)
				.or(Project.parties().group().id().isContainedIn(RuntimeParameter.GROUP_IDS))))))).orderBy(Project.NAME);
		allProjects.setName(Message.ALL_OBJECTS.args(Project.DEFINITION.getPlural()));
		// Distinct is needed for the same reason as for programs, because the parties join can
		// repeat a project row.
		allProjects.setDistinct(true);
		this.setRowLevelSecurity(allProjects);
		
		ObjectQuery<Project> activeProjects = Project.select().where(Project.STATUS.isContainedIn(Status.getActiveStatuses())).orderBy(Project.NAME);
		activeProjects.setName(Message.ACTIVE);
		this.addBaseQuery(activeProjects);

		ObjectQuery<Project> completeProjects = Project.select().where(Project.STATUS.isEqualTo("Complete")).orderBy(Project.NAME);
		completeProjects.setName(Message.COMPLETE);
		this.addBaseQuery(completeProjects);

		ObjectQuery<Project> inJeopardyProjects = Project.select().where(Project.STATUS.isEqualTo("In Jeopardy")).orderBy(Project.NAME);
		inJeopardyProjects.setName(MessagePGM.IN_JEOPARDY_QUERY);
		this.addBaseQuery(inJeopardyProjects);
		
		ObjectQuery<Project> scheduledProjects = Project.select().where(Project.STATUS.isEqualTo("Scheduled")).orderBy(Project.NAME);
		scheduledProjects.setName(MessagePGM.SCHEDULED);
		this.addBaseQuery(scheduledProjects);		

		ObjectQuery<Project> unscheduledProjects = Project.select().where(Project.STATUS.isEqualTo("Unscheduled")).orderBy(Project.NAME);
		unscheduledProjects.setName(MessagePGM.UNSCHEDULED);
		this.addBaseQuery(unscheduledProjects);
		
		ObjectQuery<Project> offTrackProjects = Project.select().where(Project.STATUS.isEqualTo("Off Track")).orderBy(Project.NAME);
		offTrackProjects.setName(MessagePGM.OFF_TRACK_QUERY);
		this.addBaseQuery(offTrackProjects);
		
		ObjectQuery<Project> onTrackProjects = Project.select().where(Project.STATUS.isEqualTo("On Track")).orderBy(Project.NAME);
		onTrackProjects.setName(MessagePGM.ON_TRACK_QUERY);
		this.addBaseQuery(onTrackProjects);

		// The project-issue and project-region link records get full CRUD. Their row-level queries
		// have no filter and only sort by the linked issue or region name.
		this.grantCRUD(ProjectIssue.DEFINITION);
		ObjectQuery<ProjectIssue> allProjectIssues = ProjectIssue.select().orderBy(ProjectIssue.issue().name());
		allProjectIssues.setName(Message.ALL_OBJECTS.args(ProjectIssue.DEFINITION.getPlural()));
		this.setRowLevelSecurity(allProjectIssues);

		this.grantCRUD(ProjectRegion.DEFINITION);
		ObjectQuery<ProjectRegion> allProjectRegions = ProjectRegion.select().orderBy(ProjectRegion.region().name());
		allProjectRegions.setName(Message.ALL_OBJECTS.args(ProjectRegion.DEFINITION.getPlural()));
		this.setRowLevelSecurity(allProjectRegions);
	}

	/**
	 * A saving is visible if either its project or its task is visible to the user. The project
	 * test repeats the one in grantProjects, and the task test also matches the assigned user.
	 */
	protected void grantSavings() {
		this.grantCRUD(Saving.DEFINITION);
		
		// Same conditions as the project visibility query, reached through Saving.project(). A
		// change to project visibility has to be copied here to stay consistent.
		Expression allowedProjects = Saving.project().program().id()
				.isContainedIn(GatewayRuntimeParameter.ALLOWED_PROGRAM_IDS)
				.or(Saving.project().createdBy().isEqualTo(RuntimeParameter.USER)
				.or(Saving.project().owner().isEqualTo(RuntimeParameter.USER)
				.or(Saving.project().parties().recordState().isEqualTo(0)
				.and(Saving.project().parties().user().isEqualTo(RuntimeParameter.USER)
				.or(Saving.project().parties().group().id().isContainedIn(RuntimeParameter.GROUP_IDS))))));
		
		// Grouping: the task was created by, is owned by or is assigned to the user, OR (an active
		// task party AND (the party user matches OR the party group is in the user's groups)).
		Expression allowedTasks = Saving.task().createdBy().isEqualTo(RuntimeParameter.USER)
				.or(Saving.task().owner().isEqualTo(RuntimeParameter.USER)
				.or(Saving.task().assignedUser().isEqualTo(RuntimeParameter.USER)
				.or(Saving.task().parties().recordState().isEqualTo(0)
				.and(Saving.task().parties().user().isEqualTo(RuntimeParameter.USER)
				.or(Saving.task().parties().group().id().isContainedIn(RuntimeParameter.GROUP_IDS))))));

		// Either branch is enough. Results come largest projected saving first.
		ObjectQuery<Saving> allSavings = Saving.select()
				.where(allowedProjects.or(allowedTasks))
				.orderBy(Saving.PROJECTED_SAVING, SortDirection.DESCENDING);
		allSavings.setName(Message.ALL_OBJECTS.args(Saving.DEFINITION.getPlural()));
		allSavings.setDistinct(true);
		this.setRowLevelSecurity(allSavings);
		
		// Savings statuses are lowercase ("approved", "pending", "rejected"), unlike the
		// title-case statuses of programs, projects and tasks.
		ObjectQuery<Saving> approved = Saving.select().where(Saving.STATUS.isEqualTo("approved")).orderBy(Saving.PROJECTED_SAVING, SortDirection.DESCENDING);
		approved.setName(Message.APPROVED);
		this.addBaseQuery(approved);

		// Lists only pending savings where the current user is the named approver.
		ObjectQuery<Saving> awaitingMyApproval = Saving.select().where(Saving.APPROVER.isEqualTo(RuntimeParameter.USER).and(Saving.STATUS.isEqualTo("pending"))).orderBy(Saving.PROJECTED_SAVING, SortDirection.DESCENDING);
		awaitingMyApproval.setName(MessagePGM.AWAITING_MY_APPROVAL);
		this.addBaseQuery(awaitingMyApproval);

		ObjectQuery<Saving> mySavings = Saving.select().where(Saving.CREATED_BY.isEqualTo(RuntimeParameter.USER)).orderBy(Saving.PROJECTED_SAVING, SortDirection.DESCENDING);
		mySavings.setName(MessagePGM.MY_SAVINGS);
		this.addBaseQuery(mySavings);

		// Example: a saving the user created with status "pending" appears in My Savings, My
		// Pipeline and Pipeline. Once it becomes "approved" it leaves both pipeline lists and
		// appears in Approved, while staying in My Savings.
		ObjectQuery<Saving> myPipeline = Saving.select().where(Saving.CREATED_BY.isEqualTo(RuntimeParameter.USER).and(Saving.STATUS.isEqualTo("pending"))).orderBy(Saving.PROJECTED_SAVING, SortDirection.DESCENDING);
		myPipeline.setName(MessagePGM.MY_PIPELINE);
		this.addBaseQuery(myPipeline);

		ObjectQuery<Saving> pipeline = Saving.select().where(Saving.STATUS.isEqualTo("pending")).orderBy(Saving.PROJECTED_SAVING, SortDirection.DESCENDING);
		pipeline.setName(MessagePGM.PIPELINE);
		this.addBaseQuery(pipeline);

		ObjectQuery<Saving> rejected = Saving.select().where(Saving.STATUS.isEqualTo("rejected")).orderBy(Saving.PROJECTED_SAVING, SortDirection.DESCENDING);
		rejected.setName(MessagePGM.REJECTED);
		this.addBaseQuery(rejected);

		// Approve and reject are granted as data actions next to CRUD, so this role can both edit
		// savings and change their approval state.
		this.grantDataAction(new ApproveSavingAction());
		this.grantDataAction(new RejectSavingAction());
	}

	/**
	 * Milestones are read-only. They are visible only through their project, using the same
	 * project test as grantProjects, with no creator or owner check on the milestone itself.
	 */
	protected void grantMilestones() {
		this.grantRead(Milestone.DEFINITION);
		
		Expression allowedProjects = Milestone.project().program().id()
				.isContainedIn(GatewayRuntimeParameter.ALLOWED_PROGRAM_IDS)
				.or(Milestone.project().createdBy().isEqualTo(RuntimeParameter.USER)
				.or(Milestone.project().owner().isEqualTo(RuntimeParameter.USER)
				.or(Milestone.project().parties().recordState().isEqualTo(0)
				.and(Milestone.project().parties().user().isEqualTo(RuntimeParameter.USER)
				.or(Milestone.project().parties().group().id().isContainedIn(RuntimeParameter.GROUP_IDS))))));

		// Distinct guards against repeated rows from the project parties join. The list runs in
		// scheduled end date order.
		ObjectQuery<Milestone> allMilestones = Milestone.select()
				.where(allowedProjects)
				.orderBy(Milestone.SCHEDULED_END_DATE);
		allMilestones.setName(Message.ALL_OBJECTS.args(Milestone.DEFINITION.getPlural()));
		allMilestones.setDistinct(true);
		this.setRowLevelSecurity(allMilestones);

		// Every milestone status query adds its condition with the query's own and() after
		// where(). Each also requires the parent project to have record state 0, so milestones of
		// projects in another record state never appear in these lists.
		ObjectQuery<Milestone> activeMilestones = Milestone.select()
				.where(Milestone.project().recordState().isEqualTo(0))
				.and(Milestone.STATUS.isNotEqualTo("Complete"))
				.orderBy(Milestone.NAME);
		activeMilestones.setName(Message.ACTIVE);
		this.addBaseQuery(activeMilestones);

		ObjectQuery<Milestone> completeMilestones = Milestone.select()
				.where(Milestone.project().recordState().isEqualTo(0))
				.and(Milestone.STATUS.isEqualTo("Complete"))
				.orderBy(Milestone.NAME);
		completeMilestones.setName(Message.COMPLETE);
		this.addBaseQuery(completeMilestones);

		ObjectQuery<Milestone> inJeopardyMilestones = Milestone.select()
				.where(Milestone.project().recordState().isEqualTo(0))
				.and(Milestone.STATUS.isEqualTo("In Jeopardy"))
				.orderBy(Milestone.NAME);
		inJeopardyMilestones.setName(MessagePGM.IN_JEOPARDY_QUERY);
		this.addBaseQuery(inJeopardyMilestones);
		
		ObjectQuery<Milestone> scheduledMilestones = Milestone.select()
				.where(Milestone.project().recordState().isEqualTo(0))
				.and(Milestone.STATUS.isEqualTo("Scheduled"))
				.orderBy(Milestone.NAME);
		scheduledMilestones.setName(MessagePGM.SCHEDULED);
		this.addBaseQuery(scheduledMilestones);

		ObjectQuery<Milestone> unscheduledMilestones = Milestone.select()
				.where(Milestone.project().recordState().isEqualTo(0))
				.and(Milestone.STATUS.isEqualTo("Unscheduled"))
				.orderBy(Milestone.NAME);
		unscheduledMilestones.setName(MessagePGM.UNSCHEDULED);
		this.addBaseQuery(unscheduledMilestones);
		
		ObjectQuery<Milestone> offTrackMilestones = Milestone.select()
				.where(Milestone.project().recordState().isEqualTo(0))
				.and(Milestone.STATUS.isEqualTo("Off Track"))
				.orderBy(Milestone.NAME);
		offTrackMilestones.setName(MessagePGM.OFF_TRACK_QUERY);
		this.addBaseQuery(offTrackMilestones);
		
		ObjectQuery<Milestone> onTrackMilestones = Milestone.select()
				.where(Milestone.project().recordState().isEqualTo(0))
				.and(Milestone.STATUS.isEqualTo("On Track"))
				.orderBy(Milestone.NAME);
		onTrackMilestones.setName(MessagePGM.ON_TRACK_QUERY);
		this.addBaseQuery(onTrackMilestones);
	}

	/**
	 * Savings splits get create, read and update, with no delete grant and no row-level query of
	 * their own.
	 */
	protected void grantSavingsSplit() {
		this.grantCreateReadUpdate(SavingsSplit.DEFINITION);
	}

	/**
	 * Tasks can be read and updated but not created or deleted through this role. Start and
	 * complete are granted as data actions at the end.
	 */
	protected void grantTasks() {
		this.grantReadUpdate(Task.DEFINITION);
		
		Expression allowedProjects = Task.project().program().id()
				.isContainedIn(GatewayRuntimeParameter.ALLOWED_PROGRAM_IDS)
				.or(Task.project().createdBy().isEqualTo(RuntimeParameter.USER)
				.or(Task.project().owner().isEqualTo(RuntimeParameter.USER)
				.or(Task.project().parties().recordState().isEqualTo(0)
				.and(Task.project().parties().user().isEqualTo(RuntimeParameter.USER)
				.or(Task.project().parties().group().id().isContainedIn(RuntimeParameter.GROUP_IDS))))));

		// Here or() is applied to the query after where(allowedProjects), not inside the
		// expression. A task is visible through its project, or through its creator, owner or
		// assignee, or through an active party whose user or group matches.
		ObjectQuery<Task> allTasks = Task.select()
				.where(allowedProjects).or(Task.CREATED_BY.isEqualTo(RuntimeParameter.USER)
				.or(Task.OWNER.isEqualTo(RuntimeParameter.USER)
				.or(Task.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER))
				.or(Task.parties().recordState().isEqualTo(0)
				.and(Task.parties().user().isEqualTo(RuntimeParameter.USER)
				.or(Task.parties().group().id().isContainedIn(RuntimeParameter.GROUP_IDS)))))).orderBy(Task.NAME);
		allTasks.setName(Message.ALL_OBJECTS.args(Task.DEFINITION.getPlural()));
        allTasks.setDistinct(true);
		this.setRowLevelSecurity(allTasks);

		// Each task list requires the parent project to have record state 0. Open-ended lists sort
		// by scheduled end, and completed lists sort by scheduled end descending, so the latest
		// finished task comes first.
		ObjectQuery<Task> active = Task.select().where(Task.project().recordState().isEqualTo(0))
				.and(Task.STATUS.isContainedIn(Status.getActiveStatuses())).orderBy(Task.SCHEDULED_END_DATE);
		active.setName(Message.ACTIVE);
		this.addBaseQuery(active);
		
		ObjectQuery<Task> complete = Task.select().where(Task.project().recordState().isEqualTo(0))
				.and(Task.STATUS.isEqualTo("Complete")).orderBy(Task.SCHEDULED_END_DATE, SortDirection.DESCENDING);
		complete.setName(Message.COMPLETE);
		this.addBaseQuery(complete);
		
		ObjectQuery<Task> inJeopardy = Task.select().where(Task.project().recordState().isEqualTo(0))
				.and(Task.STATUS.isEqualTo("In Jeopardy")).orderBy(Task.SCHEDULED_END_DATE);
		inJeopardy.setName(MessagePGM.IN_JEOPARDY_QUERY);
		this.addBaseQuery(inJeopardy);

		// My Tasks has no status filter and is ordered by scheduled start. My Active Tasks and My
		// Completed Tasks narrow it by status.
		ObjectQuery<Task> myTasks = Task.select().where(Task.project().recordState().isEqualTo(0))
				.and(Task.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER)).orderBy(Task.SCHEDULED_START_DATE);
		myTasks.setName(MessagePGM.MY_TASKS);
		this.addBaseQuery(myTasks);

		ObjectQuery<Task> myActiveTasks = Task.select().where(Task.project().recordState().isEqualTo(0))
				.and(Task.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER))
				.and(Task.STATUS.isContainedIn(Status.getActiveStatuses())).orderBy(Task.SCHEDULED_END_DATE);
		myActiveTasks.setName(MessagePGM.MY_ACTIVE_TASKS);
		this.addBaseQuery(myActiveTasks);

		ObjectQuery<Task> myCompleteTasks = Task.select().where(Task.project().recordState().isEqualTo(0))
				.and(Task.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER))
				.and(Task.STATUS.isEqualTo("Complete")).orderBy(Task.SCHEDULED_END_DATE, SortDirection.DESCENDING);
		myCompleteTasks.setName(MessagePGM.MY_COMPLETED_TASKS);
		this.addBaseQuery(myCompleteTasks);

		// Scheduled and unscheduled tasks sort by start date, and the remaining status lists sort
		// by end date.
		ObjectQuery<Task> scheduled = Task.select().where(Task.project().recordState().isEqualTo(0))
				.and(Task.STATUS.isEqualTo("Scheduled")).orderBy(Task.SCHEDULED_START_DATE);
		scheduled.setName(MessagePGM.SCHEDULED);
		this.addBaseQuery(scheduled);

		ObjectQuery<Task> unscheduled = Task.select().where(Task.project().recordState().isEqualTo(0))
				.and(Task.STATUS.isEqualTo("Unscheduled")).orderBy(Task.SCHEDULED_START_DATE);
		unscheduled.setName(MessagePGM.UNSCHEDULED);
		this.addBaseQuery(unscheduled);

		ObjectQuery<Task> offTrack = Task.select().where(Task.project().recordState().isEqualTo(0))
				.and(Task.STATUS.isEqualTo("Off Track")).orderBy(Task.SCHEDULED_END_DATE);
		offTrack.setName(MessagePGM.OFF_TRACK_QUERY);
		this.addBaseQuery(offTrack);
		
		ObjectQuery<Task> onTrack = Task.select().where(Task.project().recordState().isEqualTo(0))
				.and(Task.STATUS.isEqualTo("On Track")).orderBy(Task.SCHEDULED_END_DATE);
		onTrack.setName(MessagePGM.ON_TRACK_QUERY);
		this.addBaseQuery(onTrack);

		// Subclass queries are added after all the standard task queries and before the task
		// actions are granted.
		this.addRoleSpecificTaskQueries();
		
		// Complete and start task actions are tied to the task grant, so an override of grantTasks
		// that skips super loses them.
		this.grantDataAction(new CompleteTaskAction());
		this.grantDataAction(new StartTaskAction());
	}

	protected void grantTaskRules() {
		this.grantCreateReadUpdate(TaskRule.DEFINITION);
	}

	/**
	 * Empty by default. Subclasses add extra task base queries here without overriding grantTasks.
	 */
	protected void addRoleSpecificTaskQueries()
	{
	}

	/**
	 * Suppliers are read-only, and this role sees only suppliers whose data source name matches
	 * the literal below.
	 */
	protected void grantSuppliers() {
		this.grantRead(Supplier.DEFINITION);

		// Restrict to suppliers from the Master data source
		ObjectQuery<Supplier> allSuppliers = Supplier.select()
				.where(Supplier.dataSource().name().isEqualTo("Master"))
				.orderBy(Supplier.LEGAL_NAME);
		allSuppliers.setName(Message.ALL_OBJECTS.args(Supplier.DEFINITION.getPlural()));
		this.setRowLevelSecurity(allSuppliers);
	}

	/**
	 * Organizations and their addresses are read-only. Row-level security limits organizations to
	 * the IDs in ALLOWED_ORG_IDS, and addresses have no query of their own here.
	 */
	protected void grantOrganizations() {
		this.grantRead(Organization.DEFINITION);  

		this.grantRead(OrganizationAddress.DEFINITION);  

		ObjectQuery<Organization> rlsOrg = Organization.select()
				.where(Organization.ID.isContainedIn(GatewayRuntimeParameter.ALLOWED_ORG_IDS))
				.orderBy(Organization.NAME, SortDirection.ASCENDING);
		rlsOrg.setName(MessageVSM.ALL_ORGANIZATIONS);  
		this.setRowLevelSecurity(rlsOrg);
	}

	/*
	 * Users that are not internal, plus internal users belonging to
	 * one of the allowed organizations
	 */
	protected void grantUsers() {
		this.grantRead(ApplicationUser.DEFINITION);

		// An internal user passes the organization test if either the user's own organization or
		// the organization of one of the user's applications is in ALLOWED_ORG_IDS. A user who is
		// not internal passes with no organization check.
		ObjectQuery<com.jalvolio.model.ApplicationUser> allUsersAndContacts = ApplicationUser.select()
				.where(InternalUserAdministratorRole.notInternalExpr
				.or(InternalUserAdministratorRole.internalExpr
						.and(ApplicationUser.organization().id().isContainedIn(GatewayRuntimeParameter.ALLOWED_ORG_IDS)
								.or(ApplicationUser.applications().organization().id().isContainedIn(GatewayRuntimeParameter.ALLOWED_ORG_IDS)))
						)
						)
				.orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		allUsersAndContacts.setName(MessageVSM.ALL_USERS_AND_CONTACTS);  
		this.setRowLevelSecurity(allUsersAndContacts);
	}

	/**
	 * Requisition items and requisitions are read-only. Their row-level queries have no filter and
	 * only sort newest first by creation date.
	 */
	protected void grantRequisitionItems() {
		this.grantRead(RequisitionItem.DEFINITION);
		
		ObjectQuery<RequisitionItem> allRequisitionItems = RequisitionItem.select().orderBy(RequisitionItem.CREATION_DATE, SortDirection.DESCENDING);
		allRequisitionItems.setName(Message.ALL_OBJECTS.args(RequisitionItem.DEFINITION.getPlural()));
		this.setRowLevelSecurity(allRequisitionItems);		
	}

	protected void grantRequisitions() {
		this.grantRead(Requisition.DEFINITION);
		
		ObjectQuery<Requisition> allRequisitions = Requisition.select().orderBy(Requisition.CREATION_DATE, SortDirection.DESCENDING);
		allRequisitions.setName(Message.ALL_OBJECTS.args(Requisition.DEFINITION.getPlural()));
		this.setRowLevelSecurity(allRequisitions);		
	}

	/**
	 * An issue is visible if any of four tests passes: direct creator or party, its program, its
	 * project, or its task. The clauses are joined with or() on the query after where(), and
	 * distinct removes the duplicates the parties joins can produce.
	 */
	protected void grantIssues() {
		this.grantCRUD(Issue.DEFINITION);

		// Direct access to an issue needs either the creator or an active party match. There is no
		// owner test at issue level, unlike projects and tasks.
		Expression allowedIssues = Issue.createdBy().isEqualTo(RuntimeParameter.USER)
				.or(Issue.parties().recordState().isEqualTo(0)
				.and(Issue.parties().user().isEqualTo(RuntimeParameter.USER)
				.or(Issue.parties().group().id().isContainedIn(RuntimeParameter.GROUP_IDS))));

		// An issue attached straight to a program is visible when that program is in
		// ALLOWED_PROGRAM_IDS, with no user or party test.
		Expression allowedProgramIssues = Issue.program().id()
				.isContainedIn(GatewayRuntimeParameter.ALLOWED_PROGRAM_IDS);

		// Same project test as in grantProjects, reached through the issue's project.
		Expression allowedProjectIssues = Issue.project().program().id()
				.isContainedIn(GatewayRuntimeParameter.ALLOWED_PROGRAM_IDS)
				.or(Issue.project().createdBy().isEqualTo(RuntimeParameter.USER)
						.or(Issue.project().owner().isEqualTo(RuntimeParameter.USER)
								.or(Issue.project().parties().recordState().isEqualTo(0)
										.and(Issue.project().parties().user().isEqualTo(RuntimeParameter.USER)
												.or(Issue.project().parties().group().id().isContainedIn(RuntimeParameter.GROUP_IDS))))));
		
		// Same task test as the task branch of grantSavings, reached through the issue's task.
		Expression allowedTaskIssues = Issue.task().createdBy().isEqualTo(RuntimeParameter.USER)
				.or(Issue.task().owner().isEqualTo(RuntimeParameter.USER)
				.or(Issue.task().assignedUser().isEqualTo(RuntimeParameter.USER)
				.or(Issue.task().parties().recordState().isEqualTo(0)
				.and(Issue.task().parties().user().isEqualTo(RuntimeParameter.USER)
				.or(Issue.task().parties().group().id().isContainedIn(RuntimeParameter.GROUP_IDS))))));

		ObjectQuery<Issue> allIssues = Issue.select()
				.where(allowedIssues)
				.or(allowedProgramIssues)
				.or(allowedProjectIssues)
				.or(allowedTaskIssues)
				.orderBy(Issue.NAME);
		allIssues.setName(Message.ALL_OBJECTS.args(Issue.DEFINITION.getPlural()));
		allIssues.setDistinct(true);
		this.setRowLevelSecurity(allIssues);


		// Closed issues sort by closing date descending. The other issue lists sort by creation
		// date descending.
		ObjectQuery<Issue> closedIssues = Issue.select().where(Issue.STATUS.isEqualTo("Closed")).orderBy(Issue.CLOSED_DATE, SortDirection.DESCENDING);
		closedIssues.setName(MessagePGM.CLOSED_ISSUES);
		this.addBaseQuery(closedIssues);

		// The "my" issue lists match RAISED_BY, not CREATED_BY, so an issue raised for someone
		// else appears under that person.
		ObjectQuery<Issue> myIssues = Issue.select().where(Issue.RAISED_BY.isEqualTo(RuntimeParameter.USER)).orderBy(Issue.CREATION_DATE, SortDirection.DESCENDING);
		myIssues.setName(MessagePGM.MY_ISSUES);
		this.addBaseQuery(myIssues);

		// My Open Issues requires a status of exactly "Open". The general Open Issues list keeps
		// any status other than "Closed", so an issue with a third status appears in Open Issues
		// but not in My Open Issues.
		ObjectQuery<Issue> myOpenIssues = Issue.select().where(Issue.RAISED_BY.isEqualTo(RuntimeParameter.USER)).and(Issue.STATUS.isEqualTo("Open")).orderBy(Issue.CREATION_DATE, SortDirection.DESCENDING);
		myOpenIssues.setName(MessagePGM.MY_OPEN_ISSUES);
		this.addBaseQuery(myOpenIssues);

		ObjectQuery<Issue> myClosedIssues = Issue.select().where(Issue.RAISED_BY.isEqualTo(RuntimeParameter.USER)).and(Issue.STATUS.isEqualTo("Closed")).orderBy(Issue.CREATION_DATE, SortDirection.DESCENDING);
		myClosedIssues.setName(MessagePGM.MY_CLOSED_ISSUES);
		this.addBaseQuery(myClosedIssues);

		ObjectQuery<Issue> openIssues = Issue.select().where(Issue.STATUS.isNotEqualTo("Closed")).orderBy(Issue.CREATION_DATE, SortDirection.DESCENDING);
		openIssues.setName(MessagePGM.OPEN_ISSUES);
		this.addBaseQuery(openIssues);

	}

	/**
	 * Industry codes are read-only and all visible, sorted by name. This method also grants the
	 * close-issue action, so an override that skips super loses that action too.
	 */
	protected void grantIndustryCodes() {
		this.grantRead(IndustryCode.DEFINITION);
		ObjectQuery<IndustryCode> allIndustryCodes = IndustryCode.select().orderBy(IndustryCode.NAME);
		allIndustryCodes.setName(Message.ALL_OBJECTS.args(IndustryCode.DEFINITION.getPlural()));
		this.setRowLevelSecurity(allIndustryCodes);

		this.grantDataAction(new CloseIssueAction());
	}

	/**
	 * Categories, regions and sourcing events below follow the same pattern: read-only, an
	 * unfiltered row-level query, and a sort by name.
	 */
	protected void grantCategories() {
		this.grantRead(Category.DEFINITION);
		ObjectQuery<Category> allCategories = Category
				.select().orderBy(Category.NAME);
		allCategories.setName(Message.ALL_OBJECTS.args(Category.DEFINITION.getPlural()));
		this.setRowLevelSecurity(allCategories);
	}

	protected void grantRegions() {
		this.grantRead(Region.DEFINITION);
		ObjectQuery<com.jalvolio.model.Region> allRegions = Region.select().orderBy(Region.NAME);
		allRegions.setName(Message.ALL_OBJECTS.args(Region.DEFINITION.getPlural()));
		this.setRowLevelSecurity(allRegions);
	}

	protected void grantSourcingEvents() {
		this.grantRead(SourcingEvent.DEFINITION);
		ObjectQuery<SourcingEvent> allEvents = SourcingEvent.select().orderBy(SourcingEvent.NAME);
		allEvents.setName(Message.ALL_OBJECTS.args(SourcingEvent.DEFINITION.getPlural()));
		this.setRowLevelSecurity(allEvents);
	}

	/**
	 * Contracts can be read and updated. A contract is visible through any of its tasks, either
	 * through the task's project or through the task's own creator, owner, assignee or parties.
	 */
	protected void grantContracts() {
		this.grantReadUpdate(Contract.DEFINITION);
		
		// The path goes through tasks(), so one contract linked to several qualifying tasks would
		// match more than once. Distinct on the query removes the repeats.
		Expression allowedProjectContracts = Contract.tasks().project().program().id()
				.isContainedIn(GatewayRuntimeParameter.ALLOWED_PROGRAM_IDS)
				.or(Contract.tasks().project().createdBy().isEqualTo(RuntimeParameter.USER)
				.or(Contract.tasks().project().owner().isEqualTo(RuntimeParameter.USER)
				.or(Contract.tasks().project().parties().recordState().isEqualTo(0)
				.and(Contract.tasks().project().parties().user().isEqualTo(RuntimeParameter.USER)
				.or(Contract.tasks().project().parties().group().id().isContainedIn(RuntimeParameter.GROUP_IDS))))));

		// Same task test as in grantSavings and grantIssues, applied to each task linked to the
		// contract.
		Expression allowedTaskContracts = Contract.tasks().createdBy().isEqualTo(RuntimeParameter.USER)
				.or(Contract.tasks().owner().isEqualTo(RuntimeParameter.USER)
				.or(Contract.tasks().assignedUser().isEqualTo(RuntimeParameter.USER)
				.or(Contract.tasks().parties().recordState().isEqualTo(0)
				.and(Contract.tasks().parties().user().isEqualTo(RuntimeParameter.USER)
				.or(Contract.tasks().parties().group().id().isContainedIn(RuntimeParameter.GROUP_IDS))))));

		// The two branches are joined with or() on the query after where(). A match on either
		// branch makes the contract visible, and results sort by contract name.
		ObjectQuery<Contract> allContracts = Contract.select()
				.where(allowedProjectContracts).or(allowedTaskContracts)
				.orderBy(Contract.NAME);
		allContracts.setName(Message.ALL_OBJECTS.args(Contract.DEFINITION.getPlural()));
        allContracts.setDistinct(true);
		this.setRowLevelSecurity(allContracts);

	}
}
