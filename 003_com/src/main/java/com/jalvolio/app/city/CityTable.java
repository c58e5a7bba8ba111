/*
 * Lists cities by name and state; the name column has the true flag.
 */
package com.jalvolio.app.city;

import com.jalvolio.model.City;
import com.jalvolio.ui.table.BaseTable;

/**
 * CityTable
 */
public class CityTable extends BaseTable {

	public CityTable() {
		super(City.DEFINITION);
		addColumn(City.NAME, true);
		addColumn(City.STATE);
	}
}
