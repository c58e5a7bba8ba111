/*
 * Table of data sources whose constructor fills its columns through the overridable addColumns.
 */
package com.jalvolio.app.datasource;

import com.jalvolio.model.DataSource;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of the data sources.
 */
public class DataSourceTable extends BaseTable {

	public DataSourceTable() {
		super(DataSource.DEFINITION);
		addColumns();
	}

	/**
	 * Adds the columns; an application with its own data source attributes shows those instead.
	 * Called from the constructor.
	 */
	protected void addColumns() {
		// An override runs before the subclass's own field initializers, since the base
		// constructor calls it.
		addColumn(DataSource.NAME, true);
		addColumn(DataSource.IS_INTERNAL);
	}
}
