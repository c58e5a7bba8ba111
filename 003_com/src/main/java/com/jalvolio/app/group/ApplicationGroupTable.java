/*
 * Table of application groups showing the name (with the true flag), short name and application
 * account.
 */
package com.jalvolio.app.group;

import com.jalvolio.model.ApplicationGroup;
import com.jalvolio.ui.table.BaseTable;

/**
 * ApplicationGroupTable
 */
public class ApplicationGroupTable extends BaseTable {

	public ApplicationGroupTable() {
		super(ApplicationGroup.DEFINITION);
		addColumn(ApplicationGroup.GROUP_NAME, true);
		addColumn(ApplicationGroup.GROUP_SHORT_NAME);
		addColumn(ApplicationGroup.APPLICATION_ACCOUNT);
	}
}
