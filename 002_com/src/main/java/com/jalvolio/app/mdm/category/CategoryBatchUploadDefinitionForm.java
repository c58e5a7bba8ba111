/*
 * Sets up the batch upload definition form for categories: tracking controls visible from
 * construction on, the master data source offered for selection, Category as the reference
 * definition, and a data source always required.
 */
package com.jalvolio.app.mdm.category;

import com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.Category;

/**
 * Upload definition form of the category batch processor: a category upload always names the data
 * source its categories belong to (the master data source included), and field tracking can be
 * chosen.
 */
public class CategoryBatchUploadDefinitionForm extends BatchUploadDefinitionForm {

    public CategoryBatchUploadDefinitionForm() {
        setVisibleTrackingControls(true);
        showMasterDataSourceForSelection(true);
    }

    @Override
    protected void doBusinessObjectChanged() {
        // Set before the base handler runs, as in the constructor, so the controls are shown again
        // each time the business object changes.
        setVisibleTrackingControls(true);
        super.doBusinessObjectChanged();
    }

    @Override
    protected BusinessObjectDefinition getReferenceBusinessObjectDefinition() {
        return Category.DEFINITION;
    }

    @Override
    protected boolean hasDataSource() {
        return true;
    }
}
