/*
 * A table sub-module for the supplier definition. Its createTable override returns a new
 * SupplierTable on each call.
 */
package com.jalvolio.app.mdm.supplier;

import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Sub-module listing the suppliers.
 */
public class SupplierSubModule extends TableSubModule
{
    public SupplierSubModule(ModuleWithSubModules module)
    {
        super(module, Supplier.DEFINITION);
    }

    @Override
    protected BaseTable createTable()
    {
        return new SupplierTable();
    }
}
