/*
 * Collapsible status group holding one table of the server's system property names and values.
 * initControls builds that table from a snapshot of System.getProperties.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Status group listing the Java system properties of the server, sorted by name.
 */
class PropertiesGroup extends CollapsableControlGroup {

	PropertiesGroup() {
		super(MessageAdministration.SYSTEM_PROPERTIES, 1, BaseAlignment.WEST, true);
	}

	@Override
	protected void initControls() {
		BaseTable table = new BaseTable() {
		};
		table.addColumn(Message.NAME);
		table.addColumn(Message.VALUE);
		table.setQueriesVisible(false);
		table.setSearchable(false);

		// A TreeMap gives the alphabetical, case-sensitive row order.
		Map<String, String> sorted = new TreeMap<String, String>();
		Properties properties = System.getProperties();
		// stringPropertyNames covers only entries whose key and value are both strings, defaults
		// included. The values are copied once, so later changes appear only when the controls are
		// built again.
		for (String name : properties.stringPropertyNames()) {
			sorted.put(name, properties.getProperty(name));
		}

		List<BaseTableRow> rows = new ArrayList<BaseTableRow>();
		for (Map.Entry<String, String> property : sorted.entrySet()) {
			BaseTableRow row = new BaseTableRow(table);
			row.addValue(property.getKey());
			row.addValue(property.getValue());
			rows.add(row);
		}
		table.setRows(rows);
		addControl(table);
	}
}
