/*
 * Table of postal codes showing the code (with the true flag), its text and its city.
 */
package com.jalvolio.app.postalcode;

import com.jalvolio.model.PostalCode;
import com.jalvolio.ui.table.BaseTable;

/**
 * PostalCodeTable
 */
public class PostalCodeTable extends BaseTable {

	public PostalCodeTable() {
		super(PostalCode.DEFINITION);
		addColumn(PostalCode.POSTAL_CODE, true);
		addColumn(PostalCode.TEXT);
		addColumn(PostalCode.CITY);
	}
}
