/*
 * Category sub-module. Its table is a CategoryTable bound to the master data source, and a new one
 * is built on each createTable call.
 */
package com.jalvolio.app.mdm.category;

import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Sub-module listing the categories of the category hierarchy, those of the master data source
 * with their actions (create, discontinue, activate).
 */
public class CategorySubModule extends TableSubModule
{
    public CategorySubModule(ModuleWithSubModules module)
    {
        super(module, Category.DEFINITION);
    }

    @Override
    protected BaseTable createTable()
    {
        // A new table is built here each time, and its data source is set before it is handed to
        // the sub-module.
        CategoryTable table = new CategoryTable();
        // the supplier master's categories: the table acts for the master data source (its queries name none)
        table.setDataSource((DataSource) DataSource.getMaster());
        return table;
    }
}
