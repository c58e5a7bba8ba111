/*
 * Extends the administrator role by overriding its module-granting hook. After the parent grants
 * its modules, the table sub-module is granted as well.
 */
package com.jalvolio.app.security.role;

import com.jalvolio.app.admin.table.TableSubModule;
import com.jalvolio.app.module.AdministrationModule;

/**
 * System administrator security role: everything the administrator has, and also the table
 * sub-module that the administrator role hides.
 */
public class SystemAdministratorRole extends AdministratorRole {

    public static final String NAME = "System Administrator";

    public SystemAdministratorRole() {
        // The no-argument form uses the fixed name; subclasses pass their own name through the
        // other constructor.
        this(NAME);
    }

    public SystemAdministratorRole(String name) {
        super(name);
    }

    @Override
    protected void grantModules() {
        super.grantModules();

        grantSubModule(new TableSubModule(new AdministrationModule()));
    }
}
