/*
 * Administration sub-module for countries, whose table is a new CountryTable created by
 * createTable.
 */
package com.jalvolio.app.country;

import com.jalvolio.model.Country;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module listing the countries.
 */
public class CountrySubModule extends TableSubModule
{
    public CountrySubModule(ModuleWithSubModules module)
    {
        super(module, Country.DEFINITION);
    }

    @Override
    protected BaseTable createTable()
    {
        return new CountryTable();
    }
}
