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
        return TermsOfUse.DEFINITION.createDefaultTable();
    }
}
