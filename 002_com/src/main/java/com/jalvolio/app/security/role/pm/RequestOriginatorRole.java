/*
 * Base role for users who raise requests. The constructor marks the role as a base group and
 * grants view and grant on both administrator role classes. It gives CRUD on requests, then calls
 * protected grant hooks that install row-level queries and actions for requests, reports,
 * organizations, suppliers, users, contracts and sourcing events. Finally it grants the request
 * management module. Subclasses override these hooks to widen access; because the hooks run from
 * this constructor, overrides execute before any subclass field initializer and must not depend on
 * subclass instance state.
 */
package com.jalvolio.app.security.role.pm;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.gateway.role.AdministratorRole;
import com.jalvolio.app.gateway.role.InternalUserAdministratorRole;
import com.jalvolio.app.mdm.request.RequestSubModule;
import com.jalvolio.app.mdm.request.action.CreateRequestContractAction;
import com.jalvolio.app.mdm.request.action.LinkContractToRequestAction;
import com.jalvolio.app.mdm.request.action.LinkSourcingEventToRequestAction;
import com.jalvolio.app.mdm.request.action.SearchContractTemplateForRequestAction;
import com.jalvolio.ui.module.report.ClarityModule;
import com.jalvolio.app.module.RequestManagementModule;
import com.jalvolio.app.pm.supplier.AddSuppliersToRequestAction;
import com.jalvolio.app.pm.supplier.RemoveSuppliersFromRequestAction;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.Report;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.security.Role;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.util.ClassUtil;

public class RequestOriginatorRole extends Role {

	public static final String NAME = "Request Originator";

	public RequestOriginatorRole() {
		this(NAME);
	}

	public RequestOriginatorRole(String name) {
		super(name);
		initGroup("N");

		grantView(InternalUserAdministratorRole.class);
		grantGrant(InternalUserAdministratorRole.class);
		grantView(AdministratorRole.class);
		grantGrant(AdministratorRole.class);

		grantRead(BusinessProcess.DEFINITION);
		grantCRUD(Request.DEFINITION);

		// When a subclass is built, these hook calls dispatch to its overrides, not to the methods
		// below.
		grantRequests();

		grantReports();
		grantOrganizations();
		grantSuppliers();
		grantUsers();
		grantContracts();
		grantSourcingEvents();

		RequestManagementModule rmm = new RequestManagementModule();

		grantModule(rmm);
		setDefaultSubModule(new RequestSubModule(rmm));
		setDefaultApplications("PGM");
	}

	/**
	 * Marks the role as a base role and stores the given flag under the EXTERNAL custom value; the
	 * constructor always passes "N".
	 */
	private void initGroup(String external) {
		setBase(true);
		setCustomValue("EXTERNAL", external);
	}

	protected void grantRequests() {
		// Limits requests to those the current user created or is assigned to; either condition
		// alone is enough.
		ObjectQuery<Request> allRequests = Request.select()
				.where(Request.CREATED_BY.isEqualTo(RuntimeParameter.USER))
				.or(Request.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER))
				.orderBy(Request.CREATION_DATE, SortDirection.DESCENDING);
		allRequests.setName(MessagePGM.MY_REQUESTS);
		setRowLevelSecurity(allRequests);

		// One base query is added per SelectOption of the status control, named with its display
		// text; entries of any other type add nothing.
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

		grantDataAction(new CreateRequestContractAction());
		grantDataAction(new LinkContractToRequestAction());
		grantDataAction(new LinkSourcingEventToRequestAction());
		grantDataAction(new SearchContractTemplateForRequestAction());

		grantDataAction(new AddSuppliersToRequestAction());
		grantDataAction(new RemoveSuppliersFromRequestAction());
	}

	protected void grantReports() {
		grantModule(new ClarityModule());

		grantRead(Report.DEFINITION);

		// Only base reports in a folder whose untranslated name equals "program management",
		// ignoring case, are granted. A null folder is skipped before its name is read.
		for (ReportDefinition report : ReportManager.getInstance().getBaseReports()) {
			Folder folder = report.getFolder();
			if (folder != null && folder.getName().getUnTranslatedText().equalsIgnoreCase("program management")) {
				grantReport(report);
			}
		}
	}

	protected void grantSuppliers() {
		grantRead(Supplier.DEFINITION);

		// Only suppliers whose data source is named "Master" are visible, sorted by legal name.
		ObjectQuery<Supplier> allSuppliers = Supplier.select()
				.where(Supplier.dataSource().name().isEqualTo("Master"))
				.orderBy(Supplier.LEGAL_NAME);
		allSuppliers.setName(Message.ALL_OBJECTS.args(Supplier.DEFINITION.getPlural()));
		setRowLevelSecurity(allSuppliers);
	}

	protected void grantOrganizations() {
		grantRead(Organization.DEFINITION);
		grantRead(OrganizationAddress.DEFINITION);

		// Organizations are limited to the ids in ALLOWED_ORG_IDS; one outside that set stays
		// hidden even though read access on the type is granted.
		ObjectQuery<Organization> rlsOrg = Organization.select()
				.where(Organization.ID.isContainedIn(GatewayRuntimeParameter.ALLOWED_ORG_IDS))
				.orderBy(Organization.NAME, SortDirection.ASCENDING);

		rlsOrg.setName(MessageVSM.ALL_ORGANIZATIONS);
		setRowLevelSecurity(rlsOrg);
	}

	protected void grantUsers() {
		grantRead(ApplicationUser.DEFINITION);

		// A user is visible if notInternalExpr matches, or if internalExpr matches and either
		// their organization or the organization of one of their applications is in
		// ALLOWED_ORG_IDS. So an internal user from another organization who has one application
		// under an allowed organization is still shown.
		ObjectQuery<com.jalvolio.model.ApplicationUser> allUsersAndContacts = ApplicationUser.select()
				.where(InternalUserAdministratorRole.notInternalExpr.or(InternalUserAdministratorRole.internalExpr.and(
						ApplicationUser.organization()
								.id().isContainedIn(GatewayRuntimeParameter.ALLOWED_ORG_IDS)
								.or(ApplicationUser.applications()
										.organization()
										.id().isContainedIn(GatewayRuntimeParameter.ALLOWED_ORG_IDS)))))
				.orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		allUsersAndContacts.setName(MessageVSM.ALL_USERS_AND_CONTACTS);
		setRowLevelSecurity(allUsersAndContacts);
	}

	protected void grantContracts() {
		// Read and update only; originators cannot create or delete contracts.
		grantReadUpdate(Contract.DEFINITION);

		// Contracts reachable through a request the current user is assigned to or created.
		// Distinct keeps a contract shared by several such requests to a single row.
		ObjectQuery<Contract> allContracts = Contract.select()
				.where(Contract.requests().assignedUser().isEqualTo(RuntimeParameter.USER))
				.or(Contract.requests().createdBy().isEqualTo(RuntimeParameter.USER))
				.orderBy(Contract.NAME);
		allContracts.setName(Message.ALL_OBJECTS.args(Contract.DEFINITION.getPlural()));
		allContracts.setDistinct(true);
		setRowLevelSecurity(allContracts);
	}

	protected void grantSourcingEvents() {
		grantRead(SourcingEvent.DEFINITION);

		ObjectQuery<SourcingEvent> allEvents = SourcingEvent.select().orderBy(SourcingEvent.NAME);
		allEvents.setName(Message.ALL_OBJECTS.args(SourcingEvent.DEFINITION.getPlural()));
		setRowLevelSecurity(allEvents);
	}

	@Override
	public void grantModule(Module module) {
		// Also called from grantReports during construction. Every sub-module except the contract
		// one is granted; the exclusion matches the class name as a string, so moving or renaming
		// that class ends it silently.
		setProperty(module, Module.ALLOWED, true, true, false);
		if (module instanceof ModuleWithSubModules) {
			// By default allow access to all sub-modules of the module
			for (SubModule subModule : ((ModuleWithSubModules) module).createSubModules(false, false)) {
				// However, we don't give them any access to contracts
				if (ClassUtil.instanceOf(subModule, "com.jalvolio.app.pm.contract.ContractSubModule")) {
					continue;
				}
				grantSubModule(subModule);
			}
		}
	}

}
