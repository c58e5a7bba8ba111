/*
 * Administration sub-module for branding packages. Its table is whatever default table the
 * Branding definition creates.
 */
package com.jalvolio.app.branding;

import com.jalvolio.model.branding.Branding;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module listing the branding packages.
 */
public class BrandingSubModule extends TableSubModule {

    public BrandingSubModule(ModuleWithSubModules module) {
        super(module, Branding.DEFINITION);
    }

    @Override
    protected BaseTable createTable() {
        // The table is not built here, so the columns are those of the definition's default table.
        return Branding.DEFINITION.createDefaultTable();
    }
}
