package com.jalvolio.app.datasource;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.DataSource;
import com.jalvolio.ui.form.BaseForm;

/**
 * Form of a data source. An application that extends the data sources builds its own controls in
 * the general group; the plain form shows the name and whether the source is internal.
 */
public class DataSourceForm extends BaseForm {

	public DataSourceForm() {
		super(DataSource.DEFINITION);
		addGroup(Message.GENERAL_INFO);
		// A subclass adds its own controls (its own name attribute among them) to this group.
		if (getClass() == DataSourceForm.class) {
			addControl(DataSource.NAME);
			addControl(DataSource.IS_INTERNAL);
		}
	}
}
