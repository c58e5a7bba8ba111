package com.jalvolio.app.mdm.supplier.batch;

import com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm;
import com.jalvolio.model.mdm.BatchUploadDefinition;
import com.jalvolio.ui.form.control.SelectControl;

/**
 * Batch upload definition form for suppliers, with batch commits and tracking controls always
 * turned on.
 */
public class SupplierBatchUploadDefinitionForm extends BatchUploadDefinitionForm 
{
    public SupplierBatchUploadDefinitionForm()
    {
        super();

        // allow batch commits by default
        setEnableBatchCommits( true );
        setVisibleTrackingControls( true );
    }
    
    @Override
    protected void doBusinessObjectChanged()
    {
        // set the ability to change the data source option values
        SelectControl dataSourceControl = (SelectControl)getControl( BatchUploadDefinition.DATA_SOURCE );
        // The data source select control ignores invalid options; the flags are set again here
        // because a business object change can reset them.
        dataSourceControl.setInvalidOptionMode(SelectControl.INVALID_OPTION_IGNORE);
        setEnableBatchCommits( true );
        setVisibleTrackingControls( true );
    
        // The flags are set before the superclass handles the change, so its handling sees them
        // already on.
        super.doBusinessObjectChanged();
    }
}
