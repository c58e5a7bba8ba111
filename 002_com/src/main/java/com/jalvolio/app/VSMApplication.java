/*
 * Builds the supplier-management variant of the gateway application. A static list of top-level
 * business object definitions is filled and sorted once and shared by all instances. getAllModules
 * rebuilds the module list on each call from the administration and supplier master modules plus
 * any custom modules from the security manager. drillTo forces logically deleted records to be
 * shown whenever the target is a Supplier.
 */
package com.jalvolio.app;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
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
import com.jalvolio.model.State;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.BatchUpload;
import com.jalvolio.model.mdm.BatchUploadDefinition;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.module.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Application for supplier Management contains references to supplier business
 * objects.
 *
 * @see com.jalvolio.model.mdm.Supplier
 */
public class VSMApplication extends GatewayApplication {

    /**
     * Lower-case application code; the upper-case "VSM" is added as a second code in the
     * constructor.
     */
    public static final String CODE = "vsm";

    // List of top level business objects
    private static List<BusinessObjectDefinition<? extends Persistent>> s_topLevelBusinessObjects = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();

    static {
	// The order of these adds does not matter, because the list is sorted with
	// BusinessObjectDefinitionComparator after the last add.
	s_topLevelBusinessObjects.add(Address.DEFINITION);
	s_topLevelBusinessObjects.add(ApplicationAccount.DEFINITION);
	s_topLevelBusinessObjects.add(ApplicationUser.DEFINITION);
	s_topLevelBusinessObjects.add(BatchUpload.DEFINITION);
	s_topLevelBusinessObjects.add(BatchUploadDefinition.DEFINITION);
	s_topLevelBusinessObjects.add(Branding.DEFINITION);
	s_topLevelBusinessObjects.add(BusinessProcess.DEFINITION);
	s_topLevelBusinessObjects.add(FileMetadata.DEFINITION);
	s_topLevelBusinessObjects.add(Organization.DEFINITION);
	s_topLevelBusinessObjects.add(OrganizationAddress.DEFINITION);
	s_topLevelBusinessObjects.add(Category.DEFINITION);
	s_topLevelBusinessObjects.add(Country.DEFINITION);
	s_topLevelBusinessObjects.add(DataSource.DEFINITION);
	s_topLevelBusinessObjects.add(Email.DEFINITION);
	s_topLevelBusinessObjects.add(IndustryCode.DEFINITION);
	s_topLevelBusinessObjects.add(Language.DEFINITION);
	s_topLevelBusinessObjects.add(Region.DEFINITION);
	s_topLevelBusinessObjects.add(Report.DEFINITION);
	s_topLevelBusinessObjects.add(SupplierPhoneNumber.DEFINITION);
	s_topLevelBusinessObjects.add(State.DEFINITION);
	s_topLevelBusinessObjects.add(Supplier.DEFINITION);
	s_topLevelBusinessObjects.add(Branding.DEFINITION);

	// sort in alphabetical order
	Collections.sort(s_topLevelBusinessObjects, new BusinessObjectDefinitionComparator());
    }

    /**
     * Constructor.
     */
    public VSMApplication() {
	// The title comes from the generic BROWSER_TITLE branding property, the same one the headless
	// application uses, not a VSM-specific one.
	super(BrandingUtility.getProperty(Branding.BROWSER_TITLE.getName()));
	// set application codes
	setCode(CODE);
	addCode("VSM");
    }

    /**
     * @see com.jalvolio.ui.app.WebApplicationWithModules#getAllModules()
     */
    @Override
    public List<Module> getAllModules() {
	// A new list is built on every call, so callers may change the result freely.
	ArrayList<Module> modules = new ArrayList<Module>();

	// administration module
	modules.add(new GatewayAdministrationModule());

	// Supplier Management
	modules.add(new VirtualSupplierMasterModule());

	// Custom modules
	Application app = Application.getInstance();
	// Without an application instance or a security manager, only the two built-in modules are
	// returned; unlike PGMApplication, no Clarity module is ever added.
	if (app != null && app.getSecurityManager() != null) {
	    Collection customModules = app.getSecurityManager().createInstances(null, null,
		    "module");
	    for (Object o : customModules) {
		// Each custom instance is cast to Module, so a non-Module entry throws ClassCastException
		// and the call fails.
		modules.add((Module) o);
	    }
	}

	// The order is administration, supplier master, then the custom modules in the order the
	// security manager returned them.
	return (modules);
    }

    /**
     * @see com.jalvolio.ui.app.Application#getTopLevelBusinessObjects()
     */
    @Override
    public List<BusinessObjectDefinition<? extends Persistent>> getTopLevelBusinessObjects() {
	// Returns the shared static list itself, not a copy, so a change made by one caller is seen by
	// every VSMApplication.
	return s_topLevelBusinessObjects;
    }


    @Override
    public FormDialog drillTo(Persistent object, boolean showLogicalDeletes) throws NoSuchObjectException {
        // Always show logical deletes for Supplier
        if(object instanceof Supplier){
            // The flag can only be raised: drillTo(supplier, false) reaches the parent with true,
            // while any non-Supplier object keeps whatever value the caller passed.
            showLogicalDeletes = true;
        }
        return super.drillTo(object,showLogicalDeletes);
    }
}
