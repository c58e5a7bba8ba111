/*
 * Adapts the shared batch upload definition form to tasks. The reference definition is
 * Task.DEFINITION, there is no data source, and tracking controls are shown.
 */
package com.jalvolio.app.pm.batch;

import com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.pm.Task;

/**
 * Upload definition form of the task batch processor: tasks have no data source; field tracking
 * can be chosen. The processor commits every 100 rows itself, so no batch size is asked.
 */
public class TaskBatchUploadDefinitionForm extends BatchUploadDefinitionForm {

    public TaskBatchUploadDefinitionForm() {
        setVisibleTrackingControls( true );
    }

    @Override
    protected void doBusinessObjectChanged() {
        // Repeated here, not only in the constructor, so every change of business object shows the
        // controls again before the parent's own handling runs.
        setVisibleTrackingControls( true );
        super.doBusinessObjectChanged();
    }

    @Override
    protected BusinessObjectDefinition getReferenceBusinessObjectDefinition() {
        return Task.DEFINITION;
    }

    @Override
    protected boolean hasDataSource() {
        return false;
    }
}
