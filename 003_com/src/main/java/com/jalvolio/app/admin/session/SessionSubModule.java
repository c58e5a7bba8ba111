/*
 * Administration table sub-module over UserSession whose table is a SessionTable, so the listing
 * gets that table's columns and has no insert action.
 */
package com.jalvolio.app.admin.session;

import com.jalvolio.system.UserSession;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module listing the user sessions.
 */
public class SessionSubModule extends TableSubModule
{
    public SessionSubModule(ModuleWithSubModules module)
    {
        super(module, UserSession.DEFINITION);
    }

    @Override
    protected BaseTable createTable()
    {
        return new SessionTable();
    }
}
