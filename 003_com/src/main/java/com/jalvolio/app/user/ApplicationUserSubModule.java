/*
 * Shows users in an administration table sub-module. It asks the user definition for its default
 * table each time the base class needs one, so whatever table is registered for users is used here
 * as well.
 */
package com.jalvolio.app.user;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module listing the users in the default table registered for them (an
 * application may register its own).
 */
public class ApplicationUserSubModule extends TableSubModule {

    public ApplicationUserSubModule(ModuleWithSubModules module) {
        super(module, ApplicationUser.DEFINITION);
    }

    @Override
    protected BaseTable createTable() {
        return ApplicationUser.DEFINITION.createDefaultTable();
    }
}
