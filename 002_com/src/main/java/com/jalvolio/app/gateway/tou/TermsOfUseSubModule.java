/*
 * Terms of use sub-module. createTable builds a new table on each call, starting from the
 * definition's default table and adding five columns in a fixed order; only the first column is
 * added with the true flag.
 */
package com.jalvolio.app.gateway.tou;

import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module listing the terms of use and their contents.
 */
public class TermsOfUseSubModule extends TableSubModule {

    public TermsOfUseSubModule(ModuleWithSubModules module) {
        super(module, TermsOfUse.DEFINITION);
    }

    @Override
    protected BaseTable createTable() {
        // the terms by their description (a link to the form), dates and the users they are for;
        // nothing in the configuration gives this table its columns
        BaseTable table = TermsOfUse.DEFINITION.createDefaultTable();
        table.addColumn(TermsOfUse.DESCRIPTION, true);
        table.addColumn(TermsOfUse.START_DATE);
        table.addColumn(TermsOfUse.END_DATE);
        table.addColumn(TermsOfUse.ENABLE_FOR_INTERNAL_USER);
        table.addColumn(TermsOfUse.ENABLE_FOR_EXTERNAL_USER);
        return table;
    }
}
