/*
 * Builds a headless gateway application whose module list depends on the current user, and which
 * can borrow the persistence service of another application registered for the current thread.
 * Callers register that application with setExistingApplication on the same thread before
 * persistence is used; when none is registered, the inherited persistence service is returned
 * instead.
 */
package com.jalvolio.app.pm.batch;

import com.jalvolio.app.HeadlessGatewayApplication;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.app.module.ProgramManagementModule;
import com.jalvolio.app.module.RequestManagementModule;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ServiceHeadlessGatewayApplication extends HeadlessGatewayApplication {

    /**
     * Each thread sees only the application it set itself, and a thread that never set one gets
     * null.
     */
    private static ThreadLocal<Application> s_ExistingApplicationInstance = new ThreadLocal<Application>();

    public ServiceHeadlessGatewayApplication() {
        this.addCode("vsm");
        this.addCode("pgm");
        this.addCode("PGM");
        this.addCode("VSM");
    }

    @Override
    public List<Module> getAllModules() {
        List<Module> modules = new ArrayList();
        modules.add(new GatewayAdministrationModule());
        modules.add(new VirtualSupplierMasterModule());

        // The current application's user decides the extra modules, so the two program-management
        // modules appear only when that user has the PGM suite app enabled.
        ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
        if (user.isSuiteAppEnabled("PGM")) {
            modules.add(new ProgramManagementModule());
            modules.add(new RequestManagementModule());
        }

        // Add any custom modules in
        if (this.getSecurityManager() != null) {
            // Custom modules are added only when a security manager exists, and each created
            // instance is cast to Module.
            Collection customModules = this.getSecurityManager().createInstances(null, null, "module");
            for (Object o : customModules) {
                modules.add((Module) o);
            }
        }

        return modules;
    }

    public static void setExistingApplication(Application app) {
        s_ExistingApplicationInstance.set(app);
    }

    public static Application getExistingApplication() {
        return s_ExistingApplicationInstance.get();
    }

    /**
     * Uses the persistence service of the application set for the current
     * thread, if any.
     */
    @Override
    public PersistenceService getPersistenceService() {
        Application existingApp = getExistingApplication();
        if (existingApp != null) {
            return existingApp.getPersistenceService();
        }
        return super.getPersistenceService();
    }
}
