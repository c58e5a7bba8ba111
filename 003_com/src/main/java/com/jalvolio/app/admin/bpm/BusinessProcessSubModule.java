/*
 * Administration sub-module over BusinessProcess.DEFINITION whose listing is a
 * BusinessProcessTable, so the columns and saved queries shown come from that table.
 */
package com.jalvolio.app.admin.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module of the business processes: their definitions and running instances.
 */
public class BusinessProcessSubModule extends TableSubModule
{
    public BusinessProcessSubModule(ModuleWithSubModules module)
    {
        super(module, BusinessProcess.DEFINITION);
    }

    @Override
    protected BaseTable createTable()
    {
        return new BusinessProcessTable();
    }
}
