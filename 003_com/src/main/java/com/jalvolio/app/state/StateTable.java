/*
 * Defines the state list columns: name (added with a true flag), short name and country.
 */
package com.jalvolio.app.state;

import com.jalvolio.model.State;
import com.jalvolio.ui.table.BaseTable;

/**
 * StateTable
 */
public class StateTable extends BaseTable {

	public StateTable() {
		super(State.DEFINITION);
		addColumn(State.NAME, true);
		addColumn(State.SHORT_NAME);
		addColumn(State.COUNTRY);
	}
}
