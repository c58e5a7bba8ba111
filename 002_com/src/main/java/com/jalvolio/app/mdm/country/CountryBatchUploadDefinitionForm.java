/*
 * Sets up the batch upload definition form for countries: Country is the reference definition, the
 * tracking controls stay visible, and hasDataSource returns false so that no data source is asked
 * for.
 */
package com.jalvolio.app.mdm.country;

import com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.Country;

/**
 * Upload definition form of the country batch processor: countries have no data source; field
 * tracking can be chosen.
 */
public class CountryBatchUploadDefinitionForm extends BatchUploadDefinitionForm {

    public CountryBatchUploadDefinitionForm() {
        setVisibleTrackingControls(true);
    }

    @Override
    protected void doBusinessObjectChanged() {
        // Shown again before the base handler runs each time the business object changes.
        setVisibleTrackingControls(true);
        super.doBusinessObjectChanged();
    }

    @Override
    protected BusinessObjectDefinition getReferenceBusinessObjectDefinition() {
        return Country.DEFINITION;
    }

    @Override
    protected boolean hasDataSource() {
        return false;
    }
}
