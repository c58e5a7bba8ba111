/*
 * Sub-module over Email records whose createTable returns a new EmailTable, with that table's own
 * address rendering.
 */
package com.jalvolio.app.mail;

import com.jalvolio.mail.Email;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module listing the emails sent, waiting and failed.
 */
public class EmailSubModule extends TableSubModule
{
    public EmailSubModule(ModuleWithSubModules module)
    {
        super(module, Email.DEFINITION);
    }

    @Override
    protected BaseTable createTable()
    {
        return new EmailTable();
    }
}
