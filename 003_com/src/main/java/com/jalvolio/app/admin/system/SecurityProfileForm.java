/*
 * Shows a security profile read-only: a comma-joined, sorted list of its groups, then a table of
 * its property values that a search field filters. Both the search field's action and the reload
 * button rebuild the table from the profile. Reload first refreshes the profile itself, so the
 * table shows fresh values.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.security.Group;
import com.jalvolio.security.SecurityProfile;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.SearchTextFieldControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.event.ActionEvent;

class SecurityProfileForm extends PlainForm {

	private SecurityProfile _securityProfile;
	private TextFieldControl _search;
	private SecurityProfilePropertiesTable _properties;

	SecurityProfileForm(SecurityProfile securityProfile) {
		_securityProfile = securityProfile;

		addGroup(Message.GENERAL, 1);

		TextFieldControl groupCtrl = new TextFieldControl(AdfGroup.DEFINITION.getPlural(), false);

		StringBuffer groupDescription = new StringBuffer();
		// The groups are copied into a list so they can be sorted in Group's natural order.
		// Example: groups B and A give "A, B".
		List<Group> groups = new ArrayList<Group>(securityProfile.getGroups());
		Collections.sort(groups);

		for (Group group : groups) {
			if (groupDescription.length() > 0)
				groupDescription.append(", ");
			groupDescription.append(group.getName());
		}

		groupCtrl.setValue(groupDescription);
		addControl(groupCtrl);

		addGroup(Message.PROPERTIES, 1);

		// Pressing the search field's action rebuilds the table; the table reads the same
		// control's value on each refresh.
		_search = new SearchTextFieldControl(null, false);
		_search.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshProperties();
			}
		});
		addControl(_search);

		_properties = new SecurityProfilePropertiesTable(_securityProfile, _search);
		addControl(_properties);

		BaseButton reload = new BaseButton(Message.RELOAD);
		reload.setIconName("refresh");
		reload.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				doReload();
			}
		}
		);
		addStandardDataAction(reload);

		refreshProperties();
	}

	/**
	 * The profile is refreshed before the table, so the rebuilt rows come from the reloaded
	 * values.
	 */
	private void doReload() {
		_securityProfile.refresh();
		refreshProperties();

	}

	private void refreshProperties() {
		_properties.refresh();
	}

	private static final class SecurityProfilePropertiesTable extends BaseTable {

		private SecurityProfile _securityProfile;
		private TextFieldControl _search;

		private SecurityProfilePropertiesTable(
				SecurityProfile securityProfile,
				TextFieldControl search
		) {
			_securityProfile = securityProfile;
			_search = search;

			// The table's own search, query and option features are hidden, since filtering goes
			// through the form's search field; up to 100 rows show per page.
			setAdvanceSearchLinkVisible(false);
			setOptionsVisible(false);
			setPageSize(100);
			setPagingBarVisible(true);
			setQueriesVisible(false);
			setQuickSearchVisible(false);

			// The column order matches the order in which refresh adds values to each row.
			addColumn(MessageAdministration.REF);
			addColumn(Message.PROPERTY);
			addColumn(Message.VALUE);

			refresh();
		}

		/**
		 * Each key is split at its last dot, for example "a.b.visible" into ref "a.b" and property
		 * "visible". A key with no dot makes substring(0, -1) throw, so every key must contain a
		 * dot.
		 */
		public void refresh() {
			String searchText = (String)_search.getValue();
			if (searchText != null)
				searchText = searchText.toLowerCase();

			List<TableRow> rows = new ArrayList<TableRow>();
			Map<String, Object> values = _securityProfile.getValues();
			for (String key : values.keySet()) {
				int index = key.lastIndexOf(".");
				String ref = key.substring(0, index);
				String propName = key.substring(index + 1);
				Object value = values.get(key);

				boolean matches = false;

				// A row matches when there is no search text, or when the lowercased ref, property
				// name or value contains it. An empty search string matches every row, because
				// indexOf("") returns 0.
				if (searchText == null)
					matches = true;
				else if (ref.toLowerCase().indexOf(searchText) != -1)
					matches = true;
				else if (propName.toLowerCase().indexOf(searchText) != -1)
					matches = true;
				else if (value != null && value.toString().toLowerCase().indexOf(searchText) != -1)
					matches = true;

				if (matches) {
					// handle boolean values
					BaseTableRow row = new BaseTableRow(this);
					row.addValue(ref);
					// Shows the profile's label for the property name when one exists, otherwise
					// the raw name.
					if (_securityProfile.getLabelsByPropName(propName) != null) {
						row.addValue(_securityProfile.getLabelsByPropName(propName));
					} else {
						row.addValue(propName);
					}

					// The strings "true" and "false", in any case, are shown as the localized TRUE
					// and FALSE messages; any other value, null included, is added as it is.
					if (value != null && value.toString().equalsIgnoreCase("true")) {
						row.addValue(Message.TRUE);
					} else if (value != null && value.toString().equalsIgnoreCase("false")) {
						row.addValue(Message.FALSE);
					} else {
						row.addValue(value);
					}

					rows.add(row);
				}
			}
			// The new rows replace the old ones and are then sorted on getAttribute(0).
			setRows(rows);
			validate();
			sort(getAttribute(0));
		}
	}
}
