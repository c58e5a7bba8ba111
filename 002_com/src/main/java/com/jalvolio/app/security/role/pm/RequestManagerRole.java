/*
 * Widens request originator permissions into a manager's. Row-level security on requests becomes
 * an unfiltered query, and named base queries are added: one per request status, plus
 * assignment-based views. The base constructor runs the grant hooks, so the overrides here take
 * effect during super(name). This constructor then adds read access and all-rows queries for
 * categories, regions, industry codes and requisitions. Reports go beyond read-only access to full
 * report CRUD and report creation.
 */
package com.jalvolio.app.security.role.pm;

import com.jalvolio.app.mdm.request.action.ApproveRequestAction;
import com.jalvolio.app.mdm.request.action.AssignRequestAction;
import com.jalvolio.app.mdm.request.action.BeginRequestAnalysisAction;
import com.jalvolio.app.mdm.request.action.BeginRequestPlanningAction;
import com.jalvolio.app.mdm.request.action.CloseRequestAction;
import com.jalvolio.app.mdm.request.action.CreateRequestContractAction;
import com.jalvolio.app.mdm.request.action.LinkContractToRequestAction;
import com.jalvolio.app.mdm.request.action.LinkSourcingEventToRequestAction;
import com.jalvolio.app.mdm.request.action.PutRequestOnHoldAction;
import com.jalvolio.app.mdm.request.action.RejectRequestAction;
import com.jalvolio.app.mdm.request.action.SearchContractTemplateForRequestAction;
import com.jalvolio.ui.module.report.ClarityModule;
import com.jalvolio.app.pm.supplier.AddSuppliersToRequestAction;
import com.jalvolio.app.pm.supplier.RemoveSuppliersFromRequestAction;
import com.jalvolio.app.report.CreateReportAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Report;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Requisition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.module.Folder;

public class RequestManagerRole extends RequestOriginatorRole {

	public static final String NAME = "Request Manager";
	public static final String ROLE_REF = "Roles.Root.Request Manager";

	public RequestManagerRole() {
		this(NAME);
	}

	protected RequestManagerRole(String name) {
		super(name);

		// These four grants are not hooks called from the base constructor, so they must be
		// invoked here, after super(name) has finished.
		grantCategories();
		grantRegions();
		grantIndustryCodes();
		grantRequisitions();
	}

	@Override
	protected void grantRequests() {
		ObjectQuery<Request> allRequests = Request.select().orderBy(Request.CREATION_DATE, SortDirection.DESCENDING);
		allRequests.setName(Message.ALL_OBJECTS.args(Request.DEFINITION.getPlural()));
		setRowLevelSecurity(allRequests);

		// Status views are generated from the options of the status field's select control, so
		// they follow whatever codes that field defines. With options Submitted and Closed, two
		// base queries are added, each named by its option's display text. Entries that are not
		// SelectOption add nothing.
		SelectControl statusCtrl = (SelectControl) Request.STATUS.createControl(ControlType.SELECT);
		int numOptions = statusCtrl.getOptionCount();
		for (int i = 0; i < numOptions; i++) {
			Object option = statusCtrl.getOption(i);
			if (option instanceof SelectOption) {
				Object code = ((SelectOption) option).getCode();
				Message display = ((SelectOption) option).getDisplay();

				ObjectQuery<Request> statusQuery = Request.select()
						.where(Request.STATUS.isEqualTo(code))
						.orderBy(Request.CREATION_DATE, SortDirection.DESCENDING);
				statusQuery.setName(display);
				addBaseQuery(statusQuery);
			}
		}

		// This view selects assigned requests still in status "Submitted". It and the queries
		// below compare against literal status codes, which must match the codes the status field
		// produces.
		ObjectQuery<Request> assignedButNoActivity = Request.select()
			.where(Request.ASSIGNED_USER.isNotNull())
			.and(Request.STATUS.isEqualTo("Submitted"))
			.orderBy(Request.CREATION_DATE, SortDirection.DESCENDING);
		assignedButNoActivity.setName(MessagePGM.ASSIGNED_BUT_NO_ACTIVITY);
		addBaseQuery(assignedButNoActivity);

		// Requests whose assignee equals the USER runtime parameter rather than a fixed user.
		ObjectQuery<Request> myRequests = Request.select()
				.where(Request.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER))
				.orderBy(Request.CREATION_DATE, SortDirection.DESCENDING);
		myRequests.setName(MessagePGM.MY_REQUESTS);
		addBaseQuery(myRequests);

		// Same as the previous view, except that closed requests are left out.
		ObjectQuery<Request> myActiveRequests = Request.select()
				.where(Request.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER))
				.and(Request.STATUS.isNotEqualTo("Closed"))
				.orderBy(Request.CREATION_DATE, SortDirection.DESCENDING);
		myActiveRequests.setName(MessagePGM.MY_ACTIVE_REQUESTS);
		addBaseQuery(myActiveRequests);

		// Open requests with no assignee; a closed request is excluded even when unassigned.
		ObjectQuery<Request> unassigned = Request.select()
				.where(Request.STATUS.isNotEqualTo("Closed"))
				.and(Request.ASSIGNED_USER.isNull())
				.orderBy(Request.CREATION_DATE, SortDirection.DESCENDING);
		unassigned.setName(Message.UNASSIGNED);
		addBaseQuery(unassigned);

		// Besides the contract, sourcing and supplier actions the originator also grants, managers
		// get assignment, closing, and the approve, reject, analysis, planning and on-hold
		// transitions.
		grantDataAction(new AssignRequestAction());
		grantDataAction(new CloseRequestAction());
		grantDataAction(new CreateRequestContractAction());
		grantDataAction(new LinkContractToRequestAction());
		grantDataAction(new LinkSourcingEventToRequestAction());
		grantDataAction(new SearchContractTemplateForRequestAction());

		grantDataAction(new ApproveRequestAction());
		grantDataAction(new RejectRequestAction());
		grantDataAction(new BeginRequestAnalysisAction());
		grantDataAction(new BeginRequestPlanningAction());
		grantDataAction(new PutRequestOnHoldAction());

		grantDataAction(new AddSuppliersToRequestAction());
		grantDataAction(new RemoveSuppliersFromRequestAction());
	}

	protected void grantCategories() {
		// Read-only access; the query below then makes every category row visible.
		grantRead(Category.DEFINITION);

		ObjectQuery<Category> allCategories = Category.select().orderBy(Category.NAME);
		allCategories.setName(Message.ALL_OBJECTS.args(Category.DEFINITION.getPlural()));
		setRowLevelSecurity(allCategories);
	}

	protected void grantIndustryCodes() {
		grantRead(IndustryCode.DEFINITION);

		ObjectQuery<IndustryCode> allIndustryCodes = IndustryCode.select().orderBy(IndustryCode.NAME);
		allIndustryCodes.setName(Message.ALL_OBJECTS.args(IndustryCode.DEFINITION.getPlural()));
		setRowLevelSecurity(allIndustryCodes);
	}

	protected void grantRegions() {
		grantRead(Region.DEFINITION);

		ObjectQuery<com.jalvolio.model.Region> allRegions = Region.select().orderBy(Region.NAME);
		allRegions.setName(Message.ALL_OBJECTS.args(Region.DEFINITION.getPlural()));
		setRowLevelSecurity(allRegions);
	}

	protected void grantRequisitions() {
		grantRead(Requisition.DEFINITION);

		// Newest requisitions are listed first.
		ObjectQuery<Requisition> allRequisitions = Requisition.select().orderBy(Requisition.CREATION_DATE, SortDirection.DESCENDING);
		allRequisitions.setName(Message.ALL_OBJECTS.args(Requisition.DEFINITION.getPlural()));
		setRowLevelSecurity(allRequisitions);
	}

	@Override
	protected void grantOrganizations() {
		// This query is set after the inherited organization query, which filters by
		// ALLOWED_ORG_IDS, and it carries no filter at all.
		super.grantOrganizations();

		ObjectQuery<Organization> allOrganizations = Organization.select().orderBy(Organization.NAME);
		allOrganizations.setName(MessageVSM.ALL_ORGANIZATIONS);
		setRowLevelSecurity(allOrganizations);
	}

	@Override
	protected void grantUsers() {
		super.grantUsers();

		ObjectQuery<ApplicationUser> allUsersAndContacts = com.jalvolio.model.mdm.ApplicationUser.select()
				.orderBy(com.jalvolio.model.mdm.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		allUsersAndContacts.setName(MessageVSM.ALL_USERS_AND_CONTACTS);
		setRowLevelSecurity(allUsersAndContacts);
	}

	@Override
	protected void grantContracts() {
		super.grantContracts();

		// Contracts linked to a request whose record state equals 0, instead of only those on the
		// current user's requests. Distinct keeps one row per contract when several requests
		// match.
		ObjectQuery<Contract> allContracts = Contract.select()
				.where(Contract.requests().recordState().isEqualTo(0))
				.orderBy(Contract.NAME);
		allContracts.setName(Message.ALL_OBJECTS.args(Contract.DEFINITION.getPlural()));
		allContracts.setDistinct(true);
		setRowLevelSecurity(allContracts);
	}

	@Override
	protected void grantReports() {
		// This override does not call super, so instead of the originator's read-only report grant
		// this role gets CRUD and the create action. The module grant and the folder filter are
		// repeated here.
		grantModule(new ClarityModule());

		grantCRUD(Report.DEFINITION);
		grantDataAction(new CreateReportAction());

		for (ReportDefinition report : ReportManager.getInstance().getBaseReports()) {
			Folder folder = report.getFolder();
			// The folder name is compared on its untranslated text ignoring case, so the match
			// holds whatever the display language. Reports with no folder are skipped before
			// getName is called.
			if (folder != null && folder.getName().getUnTranslatedText().equalsIgnoreCase("program management")) {
				grantReport(report);
			}
		}
	}
}
