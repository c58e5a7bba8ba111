/*
 * Upload definition form for address batch uploads. It shows the tracking controls, always reports
 * having a data source, and uses Supplier as the reference object. When the business object
 * changes, it makes the data source select ignore invalid options before the base handler runs.
 */
package com.jalvolio.app.mdm.address.batch;

import com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.BatchUploadDefinition;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.form.control.SelectControl;

public class AddressBatchUploadDefinitionForm extends BatchUploadDefinitionForm {
	public AddressBatchUploadDefinitionForm(){
    	setVisibleTrackingControls(true);
    }
	

@Override
protected void doBusinessObjectChanged() {
	
	SelectControl dataSourceControl = (SelectControl)this.getControl(BatchUploadDefinition.DATA_SOURCE);
	// Sets the data source control to ignore invalid options before the base handler rebuilds the
	// form.
	dataSourceControl.setInvalidOptionMode(SelectControl.INVALID_OPTION_IGNORE); 
	
	// Tracking controls are made visible again here, as in the constructor, before the base
	// handler runs.
	setVisibleTrackingControls(true);
	super.doBusinessObjectChanged();

}

@Override
protected BusinessObjectDefinition getReferenceBusinessObjectDefinition() {
	return Supplier.DEFINITION;
}

@Override
protected boolean hasDataSource() {
	return true;
}



}
