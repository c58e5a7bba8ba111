/*
 * Table sub-module for organizations. Its table is an OrganizationTable, and a new instance is
 * built on each createTable call.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.model.org.Organization;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module listing the organizations.
 */
public class OrganizationSubModule extends TableSubModule {

    public OrganizationSubModule(ModuleWithSubModules module) {
        super(module, Organization.DEFINITION);
    }

    @Override
    protected BaseTable createTable() {
        return new OrganizationTable();
    }
}
