/*
 * Sub-module over regions that asks Region.DEFINITION.createDefaultTable for its table on each
 * createTable call rather than naming a table class. The table shown is whatever that call yields.
 */
package com.jalvolio.app.region;

import com.jalvolio.model.Region;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Sub-module listing the regions in the default table registered for them (an application may register its own).
 */
public class RegionSubModule extends TableSubModule
{
    public RegionSubModule(ModuleWithSubModules module)
    {
        super(module, Region.DEFINITION);
    }

    @Override
    protected BaseTable createTable()
    {
        return Region.DEFINITION.createDefaultTable();
    }
}
