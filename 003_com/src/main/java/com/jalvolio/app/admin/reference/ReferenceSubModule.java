/*
 * Wires Reference.DEFINITION into the generic table sub-module. The parent calls createTable to
 * get the ReferenceTable that shows the rows.
 */
package com.jalvolio.app.admin.reference;

import com.jalvolio.model.Reference;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module listing the reference data.
 */
public class ReferenceSubModule extends TableSubModule
{
    public ReferenceSubModule(ModuleWithSubModules module)
    {
        super(module, Reference.DEFINITION);
    }

    @Override
    protected BaseTable createTable()
    {
        return new ReferenceTable();
    }
}
