/*
 * Puts the contracts in a sub-module as a table built from the contract definition's default
 * table, with the insert action taken away.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.model.pm.Contract;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Sub-module listing the contracts linked to requests and tasks, in the default table registered for them.
 */
public class ContractSubModule extends TableSubModule
{
    public ContractSubModule(ModuleWithSubModules module)
    {
        super(module, Contract.DEFINITION);
    }

    @Override
    protected BaseTable createTable()
    {
        // contracts are made from a contract request (or a contract task), not in the list
        BaseTable table = Contract.DEFINITION.createDefaultTable();
        // Without this line the default table would offer an insert action for new contracts.
        table.removeInsertAction();
        return table;
    }
}
