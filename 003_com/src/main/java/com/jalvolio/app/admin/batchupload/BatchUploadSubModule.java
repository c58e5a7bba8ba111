/*
 * Gives the administration module a table sub-module over the batch upload definition.
 */
package com.jalvolio.app.admin.batchupload;

import com.jalvolio.model.BatchUpload;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module listing the batch uploads.
 */
public class BatchUploadSubModule extends TableSubModule
{
    public BatchUploadSubModule(ModuleWithSubModules module)
    {
        super(module, BatchUpload.DEFINITION);
    }

    /**
     * Each call builds a new BatchUploadTable instance.
     */
    @Override
    protected BaseTable createTable()
    {
        return new BatchUploadTable();
    }
}
