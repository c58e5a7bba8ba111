/*
 * Puts the application account definition in an administration table sub-module. The sub-module's
 * table is a fresh ApplicationAccountTable, built each time createTable is called.
 */
package com.jalvolio.app.applicationaccount;

import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module listing the application accounts.
 */
public class ApplicationAccountSubModule extends TableSubModule
{
    public ApplicationAccountSubModule(ModuleWithSubModules module)
    {
        super(module, ApplicationAccount.DEFINITION);
    }

    @Override
    protected BaseTable createTable()
    {
        return new ApplicationAccountTable();
    }
}
