/*
 * Administration sub-module for currency display formats, whose table is a new
 * CurrencyDisplayFormatTable built on each createTable call.
 */
package com.jalvolio.app.currency;

import com.jalvolio.model.CurrencyDisplayFormat;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module listing the currency display formats.
 */
public class CurrencyDisplayFormatSubModule extends TableSubModule
{
    public CurrencyDisplayFormatSubModule(ModuleWithSubModules module)
    {
        super(module, CurrencyDisplayFormat.DEFINITION);
    }

    @Override
    protected BaseTable createTable()
    {
        return new CurrencyDisplayFormatTable();
    }
}
