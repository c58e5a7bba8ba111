/*
 * Builds the data source form in its constructor: a general group holding the name, which is
 * marked required.
 */
package com.jalvolio.app.datasource;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.DataSource;
import com.jalvolio.ui.form.BaseForm;

/**
 * Form of a data source: its name in the general group, then the controls of an application that
 * extends the data sources; the plain form adds whether the source is internal.
 */
public class DataSourceForm extends BaseForm {

	public DataSourceForm() {
		super(DataSource.DEFINITION);
		addGroup(Message.GENERAL_INFO);
		// the name is the source's key (the master is known by it): a new source needs one
		addControl(DataSource.NAME).setRequired(true);
		// A subclass adds its own controls (whether the source is internal among them) after the name.
		if (getClass() == DataSourceForm.class) {
			// The class check is exact, so any subclass, even one that adds nothing, skips this
			// control.
			addControl(DataSource.IS_INTERNAL);
		}
	}
}
