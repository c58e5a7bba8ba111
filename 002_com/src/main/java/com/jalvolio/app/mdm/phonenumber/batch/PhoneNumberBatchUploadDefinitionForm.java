package com.jalvolio.app.mdm.phonenumber.batch;

import com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.BatchUploadDefinition;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.form.control.SelectControl;

/**
 * Phone upload definitions always need a data source and look up against Supplier.
 */
public class PhoneNumberBatchUploadDefinitionForm extends BatchUploadDefinitionForm {
	public PhoneNumberBatchUploadDefinitionForm() {
		super();
		setVisibleTrackingControls(true);
	}

	protected void doBusinessObjectChanged() {
		final SelectControl dataSourceControl = (SelectControl) getControl(BatchUploadDefinition.DATA_SOURCE);
		// Invalid options are set to be ignored before the base change handler runs; tracking controls
		// are re-shown because the base handler may change them.
		dataSourceControl.setInvalidOptionMode(SelectControl.INVALID_OPTION_IGNORE);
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
