/*
 * Table sub-module of requests: its table is a RequestTable.
 */
package com.jalvolio.app.mdm.request;

import com.jalvolio.model.mdm.Request;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Sub-module listing the requests.
 */
public class RequestSubModule extends TableSubModule
{
    public RequestSubModule(ModuleWithSubModules module)
    {
        super(module, Request.DEFINITION);
    }

    @Override
    protected BaseTable createTable()
    {
        // A new table is made on every call.
        return new RequestTable();
    }
}
