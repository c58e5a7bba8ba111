/*
 * Administration sub-module over the batch upload definition type; createTable supplies a
 * BatchUploadDefinitionTable, so the listing shows exactly the columns that table adds.
 */
package com.jalvolio.app.admin.batchuploaddefinition;

import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module listing the batch upload definitions.
 */
public class BatchUploadDefinitionSubModule extends TableSubModule
{
    public BatchUploadDefinitionSubModule(ModuleWithSubModules module)
    {
        super(module, BatchUploadDefinition.DEFINITION);
    }

    @Override
    protected BaseTable createTable()
    {
        return new BatchUploadDefinitionTable();
    }
}
