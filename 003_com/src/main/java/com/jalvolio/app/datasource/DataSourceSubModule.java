/*
 * Sub-module over data sources that names no table class. It asks
 * DataSource.DEFINITION.createDefaultTable on each createTable call, so the table shown is
 * whatever that call yields.
 */
package com.jalvolio.app.datasource;

import com.jalvolio.model.DataSource;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module listing the data sources in the default table registered for them.
 */
public class DataSourceSubModule extends TableSubModule
{
    public DataSourceSubModule(ModuleWithSubModules module)
    {
        super(module, DataSource.DEFINITION);
    }

    @Override
    protected BaseTable createTable()
    {
        return DataSource.DEFINITION.createDefaultTable();
    }
}
