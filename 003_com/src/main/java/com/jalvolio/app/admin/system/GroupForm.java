/*
 * Read-only form for one security group: its name, then two searchable, paged tables of property
 * values. One table draws on the group's component properties (modified components) and the other
 * on its factories (new components), followed by a reload action. Each search field reruns its own
 * table's refresh when it fires an action. A refresh rereads the field text and keeps a property
 * when the text is a case-insensitive substring of the ref, the property name or the value. Reload
 * refreshes the group's persisted data, reloads the group, then rebuilds both tables.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.config.BooleanProperty;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.component.ConfigurableFactory;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.ComponentProperties;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.SearchTextFieldControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.event.ActionEvent;

class GroupForm extends PlainForm {
	
	/**
	 * Shared with both tables, which read it afresh on every refresh, so changes made by doReload
	 * show up once the tables refresh.
	 */
	private Group _group;
	
	private TextFieldControl _searchUpdates;
	private GroupUpdatesTable _updates;
	
	private TextFieldControl _searchInserts;
	private GroupInsertsTable _inserts;
	
	GroupForm(Group group) {
		_group = group;
		
		addGroup(Message.GENERAL, 1);
		
		TextFieldControl name = new TextFieldControl(AdfGroup.NAME.getFormLabel(), false);
		name.setValue(group.getName());
		addControl(name);
		
		addGroup(MessageAdministration.MODIFIED_COMPONENTS, 1);
		
		// Created before its table because the table keeps this field and reads its value on every
		// refresh.
		_searchUpdates = new SearchTextFieldControl(null, false);
		_searchUpdates.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshUpdates();
			}});
		addControl(_searchUpdates);
		
		_updates = new GroupUpdatesTable(_group, _searchUpdates);
		addControl(_updates);
		
		addGroup(MessageAdministration.NEW_COMPONENTS, 1);
		
		_searchInserts = new SearchTextFieldControl(null, false);
		_searchInserts.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshInserts();
			}});
		addControl(_searchInserts);
		
		_inserts = new GroupInsertsTable(_group, _searchInserts);
		addControl(_inserts);
		
		// On PersistenceException the reload stops early and an error dialog is shown; the tables
		// keep their previous rows.
		BaseButton reload = new BaseButton(Message.RELOAD);
		reload.setIconName("refresh");
		reload.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					doReload();
				}
				catch (PersistenceException ep) {
					new ErrorDialog(ep).setVisible(true);
				}
			}});
		addStandardDataAction(reload);
		
		refreshUpdates();
		refreshInserts();
	}
	
	/**
	 * Order matters: the persisted group and property data are refreshed first, then the Group
	 * reloads from them, and only then are the tables rebuilt so they see the new values.
	 */
	private void doReload() throws PersistenceException {
		_group.getAdfGroup().refreshGroupAndProperties();
		_group.reload(true, false);
		refreshUpdates();
		refreshInserts();
	}
	
	private void refreshUpdates() {
		_updates.refresh();
	}
	
	private void refreshInserts() {
		_inserts.refresh();
	}

	/**
	 * Lists one row per property value of each component-properties entry of the group, 20 rows
	 * per page, with the table's own search, query and option controls hidden in favour of the
	 * external search field.
	 */
	private static final class GroupUpdatesTable extends BaseTable {
		private Group _group;
		private TextFieldControl _search;
		
		private GroupUpdatesTable(Group group, TextFieldControl search) {
			_group = group;
			_search = search;
			
			setAdvanceSearchLinkVisible(false);
			setOptionsVisible(false);
			setPageSize(20);
			setPagingBarVisible(true);
			setQueriesVisible(false);
			setQuickSearchVisible(false);
			
			addColumn(MessageAdministration.COMPONENT_TYPE);
			addColumn(MessageAdministration.REF);
			addColumn(Message.PROPERTY);
			addColumn(Message.VALUE);
			
			refresh();
		}
		
		@Override
		public void refresh() {
			String searchText = (String) _search.getValue();
			// A null text matches everything. An empty text also matches everything, because
			// indexOf("") returns 0.
			if (searchText != null) searchText = searchText.toLowerCase();
			
			List<TableRow> rows = new ArrayList<TableRow>();
			for (ComponentProperties cp : _group.getComponentProperties()) {
				String componentType = cp.getComponentType();
				// Entries without a component type are left out entirely, whatever the search
				// text.
				if (componentType == null) continue;
				
				String ref = cp.getRef();
				
				Map<ConfigurableProperty, Object> valuesByProperty = cp.getValuesByProperty();
				for (ConfigurableProperty property : valuesByProperty.keySet()) {
					String propName = property.getName();
					Object value = valuesByProperty.get(property);
					
					// The component type is not searched. Example: the text "Col" becomes "col",
					// and a ref of "MainColumn" lowercases to "maincolumn", which contains it, so
					// every property of that entry is shown.
					boolean matches = false;
					if (searchText == null) {
						matches = true;
					}
					else if (ref.toLowerCase().indexOf(searchText) != -1) {
						matches = true;
					}
					else if (propName.toLowerCase().indexOf(searchText) != -1) {
						matches = true;
					}
					else if (value != null && value.toString().toLowerCase().indexOf(searchText) != -1) {
						matches = true;
					}
					
					if (matches) {
						BaseTableRow row = new BaseTableRow(this);
						row.addValue(componentType);
						row.addValue(ref);
						row.addValue(property.getLabel());
						
						// Boolean properties show the translated TRUE or FALSE; any value whose
						// string is not "true" (ignoring case) shows as FALSE.
						if (property instanceof BooleanProperty) {
							if (value.toString().equalsIgnoreCase("true")) {
								row.addValue(Message.TRUE);
							}
							else {
								row.addValue(Message.FALSE);
							}
						}
						else {
							row.addValue(value);
						}
						
						rows.add(row);
					}
				}
			}
			
			// Rows are set and validated before sorting by the first three columns (component
			// type, ref, property), in that priority.
			setRows(rows);
			validate();
			
			List<OrderBy> orderBy = new ArrayList<OrderBy>();
			orderBy.add(new OrderBy(getAttribute(0)));
			orderBy.add(new OrderBy(getAttribute(1)));
			orderBy.add(new OrderBy(getAttribute(2)));
			sort(orderBy);
		}
	}
	
	/**
	 * Same layout, filtering and sorting as the updates table, but rows come from the group's
	 * factories.
	 */
	private static final class GroupInsertsTable extends BaseTable {
		private Group _group;
		private TextFieldControl _search;
		
		private GroupInsertsTable(Group group, TextFieldControl search) {
			_group = group;
			_search = search;
			
			setAdvanceSearchLinkVisible(false);
			setOptionsVisible(false);
			setPageSize(20);
			setPagingBarVisible(true);
			setQueriesVisible(false);
			setQuickSearchVisible(false);
			
			addColumn(MessageAdministration.COMPONENT_TYPE);
			addColumn(MessageAdministration.REF);
			addColumn(Message.PROPERTY);
			addColumn(Message.VALUE);
			
			refresh();
		}
		
		@Override
		public void refresh() {
			String searchText = (String) _search.getValue();
			if (searchText != null) searchText = searchText.toLowerCase();
			
			List<TableRow> rows = new ArrayList<TableRow>();
			for (ConfigurableFactory factory : _group.getFactories()) {
				// Unlike the updates table, factories with a null component type are not skipped
				// here.
				String componentType = factory.getComponentType();
				
				String ref = factory.getRef();
				
				Map<ConfigurableProperty, Object> valuesByProperty = factory.getValuesByProperty();
				for (ConfigurableProperty property : valuesByProperty.keySet()) {
					String propName = property.getName();
					Object value = valuesByProperty.get(property);
					
					boolean matches = false;
					if (searchText == null) {
						matches = true;
					}
					else if (ref.toLowerCase().indexOf(searchText) != -1) {
						matches = true;
					}
					else if (propName.toLowerCase().indexOf(searchText) != -1) {
						matches = true;
					}
					else if (value != null && value.toString().toLowerCase().indexOf(searchText) != -1) {
						matches = true;
					}
					
					if (matches) {
						BaseTableRow row = new BaseTableRow(this);
						row.addValue(componentType);
						row.addValue(ref);
						row.addValue(property.getLabel());
						
						if (property instanceof BooleanProperty) {
							if (value.toString().equalsIgnoreCase("true")) {
								row.addValue(Message.TRUE);
							}
							else {
								row.addValue(Message.FALSE);
							}
						}
						else {
							row.addValue(value);
						}
						rows.add(row);
					}
				}
			}
			
			setRows(rows);
			validate();
			
			List<OrderBy> orderBy = new ArrayList<OrderBy>();
			orderBy.add(new OrderBy(getAttribute(0)));
			orderBy.add(new OrderBy(getAttribute(1)));
			orderBy.add(new OrderBy(getAttribute(2)));
			sort(orderBy);
		}
	}
}
