/*
 * Batch upload definition form for regions: it refers to the region definition, reports no data
 * source, and keeps the field tracking controls visible.
 */
package com.jalvolio.app.mdm.region;

import com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.Region;

/**
 * Upload definition form of the region batch processor: regions have no data source; field
 * tracking can be chosen.
 */
public class RegionBatchUploadDefinitionForm extends BatchUploadDefinitionForm {

    public RegionBatchUploadDefinitionForm() {
        setVisibleTrackingControls(true);
    }

    @Override
    protected void doBusinessObjectChanged() {
        // Made visible again on every business object change, before the base class handles the
        // change.
        setVisibleTrackingControls(true);
        super.doBusinessObjectChanged();
    }

    @Override
    protected BusinessObjectDefinition getReferenceBusinessObjectDefinition() {
        return Region.DEFINITION;
    }

    @Override
    protected boolean hasDataSource() {
        // Reporting no data source is what sets region uploads apart from other definition forms.
        return false;
    }
}
