/*
 * Ties the site definition to an administration table sub-module under the given parent module. It
 * supplies a new SiteTable whenever the base class asks for its table.
 */
package com.jalvolio.app.site;

import com.jalvolio.file.site.Site;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module listing the file sites.
 */
public class SiteSubModule extends TableSubModule
{
    public SiteSubModule(ModuleWithSubModules module)
    {
        super(module, Site.DEFINITION);
    }

    @Override
    protected BaseTable createTable()
    {
        return new SiteTable();
    }
}
