/*
 * Builds a report form control for choosing grouping: a checkbox that turns grouping on, a label
 * naming the grouping columns, and a grid with one drop-down per aggregated numeric column.
 * setColumns splits the column list into leading grouping columns and trailing non-key numeric
 * columns, rebuilds the drop-downs, and hands the previous value back to setValue. The value is a
 * map from attribute to GroupByInfo, or null when the checkbox is off. setNotPossible hides the
 * checkbox and stays in force until setPossible clears its flag.
 */
package com.jalvolio.config.component;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.report.GroupByInfo;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseSelectField;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.module.report.EditReportForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

public class GroupByControl extends FormControl implements BaseActionListener
{
	private BaseCheckBox _enabled;
	private BaseLabel _groupByLabel;
	private BaseGrid _grid;
	/**
	 * Holds one drop-down per non-key numeric column; its key set drives both getControlValue and
	 * setControlValue, and it is empty when the column set is invalid.
	 */
	private Map<Attribute,BaseSelectField> _controlsByAttribute = new HashMap<Attribute,BaseSelectField>();
	/**
	 * Grouping columns get GROUP_BY in setColumns, and numeric columns are overwritten from their
	 * drop-downs on each read, so getControlValue returns this same instance every time.
	 */
	private Map<Attribute,GroupByInfo> _map = new HashMap<Attribute,GroupByInfo>();
	private EditReportForm _form;
	/**
	 * Set by setNotPossible and cleared only by setPossible; while it is set, setColumns and
	 * setControlValue leave the not-possible message in place.
	 */
	private boolean _absolutelyNotPossible = false;
	
	/**
	 * Stacks the checkbox above a row that holds the label and a one-column grid, with the grid
	 * given a left inset of 10.
	 */
	GroupByControl()
	{
		super(ControlType.CUSTOM,new Column(),null,false);
		Column col = (Column)getControl();
		_enabled = new BaseCheckBox();
		_enabled.setText(MessageReport.ENABLE_GROUPING);
		_enabled.addActionListener(new BaseActionListener() { public void actionPerformed(ActionEvent e) { doEnabledSelected(); }});
		col.add(_enabled);
		Row row = new Row();
		_groupByLabel = new NoteLabel("");
		_groupByLabel.setFont(BaseFont.DEFAULT_ITALIC);
		row.add(_groupByLabel);
		_grid = new BaseGrid(1);
		_grid.setWidth(new Extent(99,Extent.PERCENT));
		RowLayoutData rld = new RowLayoutData();
		rld.setInsets(new Insets(10,0,0,0));
		_grid.setLayoutData(rld);
		row.add(_grid);
		col.add(row);
	}
	
	public void setEditReportForm(EditReportForm form)
	{
		_form = form;
	}


	/**
	 * Shows or hides the label and grid to match the checkbox, then asks the form, if one was set,
	 * to reset its crosstab controls.
	 */
	private void doEnabledSelected()
	{
		boolean visible = _enabled.isSelected();
		_grid.setVisible(visible);
		_groupByLabel.setVisible(visible);
		if (_form!=null)
			_form.resetCrosstabControls();
	}
	
	@Override
	protected Object getControlValue()
	{
		// Null, not an empty map, means grouping is off.
		if (!_enabled.isSelected())
			return null;
		for (Attribute attribute : _controlsByAttribute.keySet())
		{
			BaseSelectField select = _controlsByAttribute.get(attribute);
			SelectOption option = (SelectOption)select.getSelectedItem();
			// A drop-down with nothing selected counts as NO_GROUPING.
			GroupByInfo groupByInfo = GroupByInfo.NO_GROUPING;
			if (option!=null)
				groupByInfo = (GroupByInfo)option.getCode();
			_map.put(attribute,groupByInfo);
		}
		return _map;
	}

	@Override
	public Extent getWidth()
	{
		return null;
	}

	@Override
	protected void setControlValue(Object value)
	{
		// No drop-downs means setColumns found no valid column set, so grouping cannot be offered.
		boolean groupByPossible = true;
		if (_controlsByAttribute.isEmpty())
			groupByPossible = false;
		Map<Attribute,GroupByInfo> map = null;
		if (value!=null)
		{
			if (!(value instanceof Map))
				throw new RMRuntimeException();
			map = (Map<Attribute,GroupByInfo>)value;
		}
		// Grouping is on only if the incoming map has a GROUP_BY entry; e.g. {region=GROUP_BY,
		// amount=SUM} checks the box, while {amount=SUM} alone leaves it unchecked.
		boolean groupByEnabled = false;
		if (map!=null && groupByPossible)
		{
			for (GroupByInfo groupByInfo : map.values())
			{
				if (groupByInfo==GroupByInfo.GROUP_BY)
				{
					groupByEnabled = true;
					break;
				}
			}
		}
		for (Attribute attribute : _controlsByAttribute.keySet())
		{
			// Indexes follow the option order AVG, COUNT, MAX, MIN, SUM set in setColumns; a
			// missing entry becomes SUM, and values with no case here, such as NO_GROUPING, keep
			// the default 4.
			int selectedIndex = 4;			
			GroupByInfo groupByInfo = null;
			if (map!=null)
				groupByInfo = map.get(attribute);
			if (groupByInfo==null)
				groupByInfo = GroupByInfo.SUM;
			switch (groupByInfo)
			{
			case AVG:
				selectedIndex = 0;
				break;
			case COUNT:
				selectedIndex = 1;
				break;
			case MAX:
				selectedIndex = 2;
				break;
			case MIN: 
				selectedIndex = 3;
				break;
			case SUM:
				selectedIndex = 4;
				break;
			}
			_controlsByAttribute.get(attribute).setSelectedIndex(selectedIndex);
		}
		if (groupByPossible && !_absolutelyNotPossible)
		{
			_enabled.setVisible(true);
			if (groupByEnabled)
			{
				_enabled.setSelected(true);
				_groupByLabel.setVisible(true);
				_grid.setVisible(true);
			}
			else
			{
				_enabled.setSelected(false);
				_groupByLabel.setVisible(false);
				_grid.setVisible(false);
			}
		}
		else if (!_absolutelyNotPossible)
			setNotPossible(MessageReport.THE_COLUMNS_SELECTED_DO_NOT_LEND_THEMSELVES_TO_A_GROUP_BY_REPORT);
	}

	@Override
	public void setWidth(Extent width) 
	{
		// irrelevant
	}

	public void setColumns(List<Attribute> columns)
	{
		// The value is copied because getControlValue returns _map itself, and the clear below
		// would otherwise wipe the value to be restored.
		Object currentValue = getValue();
		if (currentValue instanceof Map)
			currentValue = new HashMap<Attribute,GroupByInfo>((Map<Attribute,GroupByInfo>)currentValue);
		boolean validGroupByColumnSet = true;
		List<Attribute> groupByAttributes = new ArrayList<Attribute>();
		List<Attribute> nonKeyNumericAttributes = new ArrayList<Attribute>();
		_controlsByAttribute.clear();
		_grid.removeAll();
		_map.clear();
		// Grouping columns must come first, then non-key numeric columns; e.g. [region, amount] is
		// valid, but [amount, region] stops at region and is invalid.
		for (Attribute attribute : columns)
		{
			if (attribute.isNumeric() && !attribute.isPartOfKey())
				nonKeyNumericAttributes.add(attribute);
			else if (!nonKeyNumericAttributes.isEmpty()) 
			{
				validGroupByColumnSet = false;
				break;
			}
			else
				groupByAttributes.add(attribute);
		}
		// At least one grouping column and one numeric column are needed.
		if (groupByAttributes.isEmpty() || nonKeyNumericAttributes.isEmpty())
			validGroupByColumnSet = false;
		if (validGroupByColumnSet && !_absolutelyNotPossible)
		{
			Message groupBySomething = null;
			// Builds a comma-separated list such as "region, year" for the label and marks each
			// grouping column GROUP_BY.
			for (Attribute attribute : groupByAttributes)
			{
				if (groupBySomething==null)
					groupBySomething = attribute.getColumnLabel();
				else
				{
					groupBySomething = groupBySomething.append(", ");
					groupBySomething = groupBySomething.append(attribute.getColumnLabel());
				}
				_map.put(attribute,GroupByInfo.GROUP_BY);
			}
			Message groupByMessage = MessageReport.GROUP_BY_SOMETHING_THEN.args(groupBySomething);
			_groupByLabel.setText(groupByMessage);
			_groupByLabel.setFont(BaseFont.DEFAULT);
			_grid.setSize(nonKeyNumericAttributes.size());
			for (Attribute attribute : nonKeyNumericAttributes)
			{
				BaseSelectField select = new BaseSelectField();
				select.addOption(new SelectOption(GroupByInfo.AVG,MessageReport.AVG_OF.args(attribute.getColumnLabel())));	
				select.addOption(new SelectOption(GroupByInfo.COUNT,Message.COUNT));	
				select.addOption(new SelectOption(GroupByInfo.MAX,MessageReport.MAX_OF.args(attribute.getColumnLabel())));
				select.addOption(new SelectOption(GroupByInfo.MIN,MessageReport.MIN_OF.args(attribute.getColumnLabel())));
				select.addOption(new SelectOption(GroupByInfo.SUM,MessageReport.SUM_OF.args(attribute.getColumnLabel())));
				select.setSelectedIndex(4); // default to SUM
				select.associateLabel(_groupByLabel);
				Row selectRow = new Row();
				selectRow.add(select);
				_grid.add(selectRow);
				_controlsByAttribute.put(attribute, select);
				_map.put(attribute,GroupByInfo.SUM);
			}
			_enabled.setVisible(true);
			// Keeps whatever checkbox state was already there; the setValue call at the end may
			// change it.
			if (_enabled.isSelected())
			{
				_grid.setVisible(true);
				_groupByLabel.setVisible(true);
			}
			else
			{
				_grid.setVisible(false);
				_groupByLabel.setVisible(false);
			}
		}
		else if (!_absolutelyNotPossible)
			setNotPossible(MessageReport.THE_COLUMNS_SELECTED_DO_NOT_LEND_THEMSELVES_TO_A_GROUP_BY_REPORT);
		// The saved copy is handed back so earlier choices can be applied to the rebuilt
		// drop-downs.
		setValue(currentValue);
	}

	/**
	 * Enables or disables every row in the grid to match the checkbox.
	 */
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		boolean enabled = _enabled.isSelected();
		for (Component c : _grid.getComponents())
		{
			c.setEnabled(enabled);
		}		
	}

	
	/**
	 * The flag set here stops later setColumns and setControlValue calls from showing the grouping
	 * controls again.
	 */
	public void setNotPossible(Message reason)
	{
		_enabled.setSelected(false);
		_enabled.setVisible(false);
		_groupByLabel.setText(reason);
		_groupByLabel.setFont(BaseFont.DEFAULT_ITALIC);
		_groupByLabel.setVisible(true);
		_grid.setVisible(false);
		_absolutelyNotPossible = true;
	}
	
	/**
	 * Clears the not-possible flag first so that setColumns can rebuild the drop-downs.
	 */
	public void setPossible(List<Attribute> columns)
	{
		_absolutelyNotPossible = false;
		setColumns(columns);
	}
}
