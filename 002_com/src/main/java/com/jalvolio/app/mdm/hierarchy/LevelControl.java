/*
 * Fills a hierarchy select control with names from the hierarchy table, reading the column for the
 * user's language as given by the database suffix from HierarchyTranslationManager. A control
 * without a parent lists live level-1 names of the given types; a child control reloads its
 * options when its parent's selection changes, listing live children of the selected name. The
 * data source, if set, narrows both queries, and setDataSource can change it for later reloads.
 */
package com.jalvolio.app.mdm.hierarchy;

import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.model.DataSource;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import nextapp.echo2.app.event.ActionEvent;

class LevelControl extends com.jalvolio.app.hierarchy.LevelControl
{
	DataSource _dataSource = null;
	
	LevelControl(String[] types, FormControl parent, DataSource dataSource) {
		super(parent);
		_dataSource = dataSource;
		if (parent==null) {
			StringBuffer typeClause = new StringBuffer();
			for(String type : types) {
				if(typeClause.length() > 0) {
					typeClause.append(", ");
				}
				typeClause.append("'");
				typeClause.append(type);
				typeClause.append("'");
			}
			// The column is "name" plus this suffix, e.g. "name_lang_2" for slot 2 or plain "name"
			// for the default, and the same string is used to read each row back.
			String userSuffix = HierarchyTranslationManager.getInstance().getUserLanguage().getDBSuffix();

			String sql = null;
			if (_dataSource != null)
			{
				sql = "select name" + userSuffix + " from hierarchy where hierarchy_type IN (" + typeClause + ") and hierarchy_level = 1 and data_source_id = " + _dataSource.getId() + " and record_state = 0";
			}
			else {
				/* ALL DATA SOURCES */
				sql = "select name" + userSuffix + " from hierarchy where hierarchy_type IN (" + typeClause + ") and hierarchy_level = 1 and record_state = 0 ";
			}

			ResultSet rs = JDBCUtil.executeQuery(sql.toString());
			for (int i = 0; i < rs.getRowCount(); i++)
			{
				Row row = rs.getRow(i);
				String nameLang = (String) row.getValue("name" + userSuffix);
				if(nameLang != null)
					addOption(nameLang);
			}
		}
	}

	void setDataSource(DataSource dataSource)
	{
		_dataSource = dataSource;
	}

	/**
	 * The event source is cast to this class, so only another LevelControl can drive it. A cleared
	 * parent empties this control.
	 */
	public void actionPerformed(ActionEvent e)
	{
		LevelControl source = (LevelControl)e.getSource();
		String parentName = (String) source.getValue();
		if(parentName == null)
		{
			removeAllOptions();
		}
		else
		{
			String userSuffix = HierarchyTranslationManager.getInstance().getUserLanguage().getDBSuffix();
			StringBuffer sql = new StringBuffer();
			sql.append("select h.name" + userSuffix + " from hierarchy h ");
			sql.append("left join hierarchy h2 on h.parent_hierarchy_id = h2.hierarchy_id ");
			sql.append("where h2.name" + userSuffix + " = '");
			// Single quotes are doubled so a name such as O'Neil stays inside the string literal.
			sql.append(StringUtil.replace(parentName, "'", "''")).append("'");
			if (_dataSource != null)
			{
				// Only the parent row is filtered by data source; the child's own data source is
				// not checked.
				sql.append(" and h2.data_source_id = ").append(_dataSource.getId());
			}
			sql.append(" and h.record_state = 0");

			ResultSet rs = JDBCUtil.executeQuery(sql.toString());
			Map<String,String> optionsMap = new LinkedHashMap<String,String>();

			for (int i = 0; i < rs.getRowCount(); i++)
			{
				Row row = rs.getRow(i);
				String nameLang = (String) row.getValue("name" + userSuffix);
				if(nameLang != null)
					optionsMap.put(nameLang, nameLang);
			}
			// The linked map drops repeated names; the case-insensitive tree then sorts them and
			// also merges names differing only by case, e.g. "Foo" then "foo" leave one entry
			// keyed "Foo" labelled "foo".
			TreeMap<String, String> sortedOptions = new TreeMap<String, String>( String.CASE_INSENSITIVE_ORDER );
			sortedOptions.putAll(optionsMap);
			removeAllOptions();
			for (Map.Entry<String, String> entry : sortedOptions.entrySet()) {
				addOption(new SelectOption(entry.getKey(), new Message(entry.getValue())));
			}

		}
	}
}
