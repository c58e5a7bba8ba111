/*
 * Lists countries by code, name, ISO3 code, currency, dial code, SID codes and region; the country
 * code column has the true flag.
 */
package com.jalvolio.app.country;

import com.jalvolio.model.Country;
import com.jalvolio.ui.table.BaseTable;

/**
 * CountryTable
 */
public class CountryTable extends BaseTable {

	public CountryTable() {
		super(Country.DEFINITION);
		addColumn(Country.COUNTRY_CODE, true);
		addColumn(Country.NAME);
		addColumn(Country.ISO3_CODE);
		addColumn(Country.CURRENCY);
		addColumn(Country.DIAL_CODE);
		addColumn(Country.SID_CODES);
		addColumn(Country.REGION);
	}
}
