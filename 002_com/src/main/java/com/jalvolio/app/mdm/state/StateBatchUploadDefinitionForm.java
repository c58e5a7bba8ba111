/*
 * A batch upload definition form for the State business object. hasDataSource always answers
 * false. The tracking controls are made visible at construction and again on every business object
 * change, before the base class handles that change.
 */
package com.jalvolio.app.mdm.state;

import com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.State;

/**
 * Upload definition form of the state batch processor: states have no data source; field
 * tracking can be chosen.
 */
public class StateBatchUploadDefinitionForm extends BatchUploadDefinitionForm {

    public StateBatchUploadDefinitionForm() {
        setVisibleTrackingControls(true);
    }

    @Override
    protected void doBusinessObjectChanged() {
        setVisibleTrackingControls(true);
        super.doBusinessObjectChanged();
    }

    @Override
    protected BusinessObjectDefinition getReferenceBusinessObjectDefinition() {
        return State.DEFINITION;
    }

    @Override
    protected boolean hasDataSource() {
        return false;
    }
}
