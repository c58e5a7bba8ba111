package com.jalvolio.app.mdm.category;

import com.jalvolio.model.mdm.Category;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Sub-module listing the categories of the category hierarchy.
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
        return new CategoryTable();
    }
}
