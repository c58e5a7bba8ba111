/*
 * Extends the platform administration module with three gateway sub-modules, appended after
 * whatever the parent module creates.
 */
package com.jalvolio.app.module;

import com.jalvolio.app.gateway.org.OrganizationSubModule;
import com.jalvolio.app.gateway.tou.TermsOfUseSubModule;
import com.jalvolio.app.mdm.datasyncserver.monitor.DsfMonitorSubModule;
import com.jalvolio.ui.module.SubModule;

import java.util.List;

/**
 * The administration module of the gateway applications: the platform administration sub-modules,
 * followed by the organizations, the terms of use and the data synchronization monitor.
 */
public class GatewayAdministrationModule extends AdministrationModule {

    public GatewayAdministrationModule() {
        super();
    }

    @Override
    protected List<SubModule> createSubModules() {
        // Adds to the parent's list instead of making a new one, so that list must be modifiable.
        // The order of the adds is the order of the three extra sub-modules.
        List<SubModule> subModules = super.createSubModules();

        subModules.add(new OrganizationSubModule(this));
        subModules.add(new TermsOfUseSubModule(this));
        subModules.add(new DsfMonitorSubModule(this));

        return subModules;
    }
}
