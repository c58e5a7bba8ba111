/*
 * Builds the program-management variant of the gateway application. A fixed list of top-level
 * business object definitions is filled and sorted once in the static initializer and shared by
 * every instance. getAllModules rebuilds the module list on each call: the administration, program
 * management and request management modules first, then any custom modules from the security
 * manager, and the Clarity module last. initUI lets the parent build the UI first and then
 * registers default row-level security for attributes that hold users.
 */
package com.jalvolio.app;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.app.mdm.request.action.AssignRequestAction;
import com.jalvolio.ui.module.report.ClarityModule;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.app.module.ProgramManagementModule;
import com.jalvolio.app.module.RequestManagementModule;
import com.jalvolio.app.pm.program.ProgramForm;
import com.jalvolio.app.pm.saving.SavingForm;
import com.jalvolio.app.pm.task.action.AssignTaskAction;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.file.FileMetadata;
import com.jalvolio.i18n.Language;
import com.jalvolio.mail.Email;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.BusinessObjectDefinitionComparator;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Country;
import com.jalvolio.model.Report;
import com.jalvolio.model.ReportStats;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.BatchUpload;
import com.jalvolio.model.mdm.BatchUploadDefinition;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.branding.Branding;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Issue;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Objective;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Requisition;
import com.jalvolio.model.pm.RequisitionItem;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.TaskRule;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.AttributePropertyManager;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.module.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Window;

/**
 * Application for Program Management that contains references to Program
 * Management and Request Management business objects.
 */
public class PGMApplication extends GatewayApplication {

    // PGM code
    public static final String CODE = "pgm";

    // Threshold for when drop down lists are changed to list boxes
    public static final int MAX_SELECT_CONTROL_THRESHOLD = 50;

    // List of top level business objects
    private static List<BusinessObjectDefinition<? extends Persistent>> s_topLevelBusinessObjects = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
    static {
	// The order of these adds does not matter, because the list is sorted with
	// BusinessObjectDefinitionComparator once all entries are in, so a new definition can be
	// appended anywhere.
	s_topLevelBusinessObjects.add(ApplicationAccount.DEFINITION);
	s_topLevelBusinessObjects.add(ApplicationUser.DEFINITION);
	s_topLevelBusinessObjects.add(BatchUpload.DEFINITION);
	s_topLevelBusinessObjects.add(BatchUploadDefinition.DEFINITION);
	s_topLevelBusinessObjects.add(BusinessProcess.DEFINITION);
	s_topLevelBusinessObjects.add(FileMetadata.DEFINITION);
	s_topLevelBusinessObjects.add(Organization.DEFINITION);
	s_topLevelBusinessObjects.add(Category.DEFINITION);
	s_topLevelBusinessObjects.add(Contract.DEFINITION);
	s_topLevelBusinessObjects.add(Country.DEFINITION);
	s_topLevelBusinessObjects.add(Email.DEFINITION);
	s_topLevelBusinessObjects.add(Issue.DEFINITION);
	s_topLevelBusinessObjects.add(Language.DEFINITION);
	s_topLevelBusinessObjects.add(Milestone.DEFINITION);
	s_topLevelBusinessObjects.add(Objective.DEFINITION);
	s_topLevelBusinessObjects.add(Party.DEFINITION);
	s_topLevelBusinessObjects.add(Program.DEFINITION);
	s_topLevelBusinessObjects.add(Project.DEFINITION);
	s_topLevelBusinessObjects.add(Region.DEFINITION);
	s_topLevelBusinessObjects.add(Report.DEFINITION);
	s_topLevelBusinessObjects.add(ReportStats.DEFINITION);
	s_topLevelBusinessObjects.add(Request.DEFINITION);
	s_topLevelBusinessObjects.add(Requisition.DEFINITION);
	s_topLevelBusinessObjects.add(RequisitionItem.DEFINITION);
	s_topLevelBusinessObjects.add(Saving.DEFINITION);
	s_topLevelBusinessObjects.add(SourcingEvent.DEFINITION);
	s_topLevelBusinessObjects.add(State.DEFINITION);
	s_topLevelBusinessObjects.add(Supplier.DEFINITION);
	s_topLevelBusinessObjects.add(Task.DEFINITION);
	s_topLevelBusinessObjects.add(TaskRule.DEFINITION);

	// sort in alphabetical order
	Collections.sort(s_topLevelBusinessObjects, new BusinessObjectDefinitionComparator());
    }

    /**
     * constructor
     */
    public PGMApplication() {
	// The window title comes from the PGM-specific branding property, not the generic
	// BROWSER_TITLE that VSMApplication and the headless application use.
	super(BrandingUtility.getProperty(Branding.BROWSER_TITLE_PGM.getName()));
	// set application codes
	setCode(CODE);
	// Registers the upper-case form as an extra code alongside the lower-case CODE set just above.
	addCode("PGM");
    }

    /**
     * @see com.jalvolio.ui.app.ApplicationWithModules#initUI(Window, BaseDialog)
     */
    public boolean initUI(Window win, BaseDialog loginDialog) {
	// Default row-level security is registered only after the parent has built the UI of the
	// user who logged in (it reads the user's roles and security manager).
	boolean modulesFound = super.initUI(win, loginDialog);
	// Registration runs whether or not the parent found any modules, and the parent's result is
	// returned unchanged.
	registerAttributeDefaultRLS();
	// Passes through the parent's flag, so registering the defaults never changes what the caller
	// sees.
	return modulesFound;
    }

    /**
     * @see com.jalvolio.ui.app.WebApplicationWithModules#getAllModules()
     */
    public List<Module> getAllModules() {

	// A new list is built on every call, so a caller that changes the result does not affect later
	// calls.
	ArrayList<Module> modules = new ArrayList<Module>();

	// administration module
	modules.add(new GatewayAdministrationModule());

	// Program Management
	modules.add(new ProgramManagementModule());

	// Request Management
	modules.add(new RequestManagementModule());

	// Custom modules
	Application app = Application.getInstance();
	// Custom modules are added only when both an application instance and its security manager
	// exist; otherwise the result holds just the four built-in modules.
	if (app != null && app.getSecurityManager() != null) {
	    // The security manager is asked for instances of the "module" kind, with null for the
	    // first two arguments.
	    Collection customModules = app.getSecurityManager().createInstances(null, null, "module");
	    for (Object o : customModules) {
		// Each custom instance is cast to Module, so an entry of any other type throws
		// ClassCastException here and no list is returned.
		modules.add((Module) o);
	    }
	}

	// Clarity module
	modules.add(new ClarityModule());

	// The final order is administration, program management, request management, the custom
	// modules in the order the security manager returned them, then Clarity.
	return (modules);

    }

    /* (non-Javadoc)
     * @see com.jalvolio.ui.app.Application#getTopLevelBusinessObjects()
     */
    @Override
    public List<BusinessObjectDefinition<? extends Persistent>> getTopLevelBusinessObjects() {
	// Returns the shared static list itself rather than a copy, so a caller that changes it
	// changes it for every PGMApplication.
	return s_topLevelBusinessObjects;
    }

    /**
     * Register default RowLevelSecurity objects
     */
    private void registerAttributeDefaultRLS() {
	// user attribute
	AttributePropertyManager.registerAttributeDefaultRLS(Party.USER,
		AssignTaskAction.getDefaultRowLevelSecurity(true), true);
	// Assigned User attribute
	AttributePropertyManager.registerAttributeDefaultRLS(Request.ASSIGNED_USER,
		AssignRequestAction.getDefaultRowLevelSecurity(true), true);
	// The task assigned-user default is built the same way as the Party.USER default, through
	// AssignTaskAction with true; Request.ASSIGNED_USER above takes its default from
	// AssignRequestAction instead.
	AttributePropertyManager.registerAttributeDefaultRLS(Task.ASSIGNED_USER,
		AssignTaskAction.getDefaultRowLevelSecurity(true), true);
	// The last argument is true for the four assignment-style attributes and false for
	// Program.OWNER and Saving.APPROVER, whose defaults come from their own forms.
	AttributePropertyManager.registerAttributeDefaultRLS(Task.OWNER,
		AssignTaskAction.getDefaultRowLevelSecurity(true), true);
	// Program Owner attribute
	AttributePropertyManager.registerAttributeDefaultRLS(Program.OWNER, 
		ProgramForm.getOwnerDefaultRowLevelSecurity(), false);
	// Saving Approver attribute
	AttributePropertyManager.registerAttributeDefaultRLS(Saving.APPROVER, 
                SavingForm.getApproverDefaultRowLevelSecurity(), false);
    }
}
