/*
 * Table of currency display formats, one row each: the Java format (added with the true flag), the
 * SQL format, the SQL numeric characters and how many currencies use it.
 */
package com.jalvolio.app.currency;

import com.jalvolio.model.CurrencyDisplayFormat;
import com.jalvolio.ui.table.BaseTable;

/**
 * CurrencyDisplayFormatTable
 */
public class CurrencyDisplayFormatTable extends BaseTable {

	public CurrencyDisplayFormatTable() {
		super(CurrencyDisplayFormat.DEFINITION);
		addColumn(CurrencyDisplayFormat.JAVA_DISPLAY_FORMAT, true);
		addColumn(CurrencyDisplayFormat.SQL_DISPLAY_FORMAT);
		addColumn(CurrencyDisplayFormat.SQL_NLSNUMERIC_CHARACTERS);
		addColumn(CurrencyDisplayFormat.NUM_CURRENCIES);
	}
}
