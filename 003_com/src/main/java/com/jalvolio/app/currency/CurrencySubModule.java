/*
 * Sub-module over currency records whose createTable hands back a new CurrencyTable on every call.
 */
package com.jalvolio.app.currency;

import com.jalvolio.model.Currency;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module listing the currencies.
 */
public class CurrencySubModule extends TableSubModule
{
    public CurrencySubModule(ModuleWithSubModules module)
    {
        super(module, Currency.DEFINITION);
    }

    @Override
    protected BaseTable createTable()
    {
        // A fresh instance each time, so no table state is carried between calls.
        return new CurrencyTable();
    }
}
