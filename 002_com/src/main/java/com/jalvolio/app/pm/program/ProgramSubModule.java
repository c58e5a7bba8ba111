/*
 * Lists the programs in a sub-module, using the default table of the program definition as it is.
 */
package com.jalvolio.app.pm.program;

import com.jalvolio.model.pm.Program;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Sub-module listing the programs in the default table registered for them.
 */
public class ProgramSubModule extends TableSubModule
{
    public ProgramSubModule(ModuleWithSubModules module)
    {
        super(module, Program.DEFINITION);
    }

    @Override
    protected BaseTable createTable()
    {
        // Unlike the contract sub-module, this table keeps the insert action of the default table.
        return Program.DEFINITION.createDefaultTable();
    }
}
