/*
 * Defines the site list with a name column, added with a true flag, followed by a type column.
 */
package com.jalvolio.app.site;

import com.jalvolio.file.site.Site;
import com.jalvolio.ui.table.BaseTable;

/**
 * SiteTable
 */
public class SiteTable extends BaseTable {

	public SiteTable() {
		super(Site.DEFINITION);
		addColumn(Site.NAME, true);
		addColumn(Site.TYPE);
	}
}
