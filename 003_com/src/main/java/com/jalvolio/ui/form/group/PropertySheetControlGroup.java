package com.jalvolio.ui.form.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.style.StyledProperty;

import java.util.ArrayList;
import java.util.Collection;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.GridLayoutData;

/**
 * A layout of passed in FormControls in a property sheet type format.
 */
public class PropertySheetControlGroup extends ControlGroup {
	private BaseGrid _grid;

	public PropertySheetControlGroup(BaseForm form) {
		super(form);

		// The grid has two columns, property and value, so the two header labels fill the first
		// row. Each added control then takes a label cell and a value cell.
		_grid = new BaseGrid(2);
		_grid.setWidth(new Extent(100, Extent.PERCENT));
		add(_grid);

		// add title column
		BaseLabel property = new NoteLabel(Message.PROPERTY);
		property.setFont(BaseFont.DEFAULT);
		property.setInsets(new Insets(2, 2, 2, 2));
		property.setBackground((BaseColor) Application.getInstance().getStyledProperty(
			StyledProperty.PROPERTY_SHEET_TITLE_BACKGROUND));
		property.setForeground((BaseColor) Application.getInstance().getStyledProperty(
			StyledProperty.PROPERTY_SHEET_TITLE_FOREGROUND));

		_grid.add(property);

		BaseLabel value = new NoteLabel(Message.VALUE);
		value.setFont(BaseFont.DEFAULT);
		value.setInsets(new Insets(2, 2, 2, 2));
		value.setBackground((BaseColor) Application.getInstance().getStyledProperty(
			StyledProperty.PROPERTY_SHEET_TITLE_BACKGROUND));
		value.setForeground((BaseColor) Application.getInstance().getStyledProperty(
			StyledProperty.PROPERTY_SHEET_TITLE_FOREGROUND));

		_grid.add(value);

		_grid.setBorder(new Border(1, BaseColor.DEFAULT_LIGHT_GRAY, Border.STYLE_SOLID));
	}

    /**
     * Starts a new row in the underlying grid.
     * @param stretchPrevious
     */
	public void startNewRow(boolean stretchPrevious) {
		_grid.startNewRow(stretchPrevious);
	}

	/**
	 * Add a control in the normal control group way, it has to be a form control
	 * for this control group to perform as expected.
	 * @param control The control to be added.
	 */
	public void addControl(Component control) {
		// Only form controls are accepted because the label cell is taken from the control.
		if (!(control instanceof FormControl)) {
			throw new IllegalArgumentException("PropertySheetControlGroup only supports form controls");
		}

		FormControl ctrl = (FormControl) control;

		Component label = ctrl.getLabelControl();
		if (label == null) {
			// A placeholder label keeps the two-cell pairing when the control has no label, so
			// later controls stay aligned with their columns.
			label = new BaseLabel(Message.NO_LABEL);
		}

		GridLayoutData gld = new GridLayoutData();
		gld.setInsets(new Insets(2, 0, 4, 0));
		label.setLayoutData(gld);
		_grid.add(label);

		gld = new GridLayoutData();
		gld.setInsets(new Insets(0, 0, 4, 0));
		ctrl.setLayoutData(gld);
		_grid.add(ctrl);
	}

	public void removeControl(Component control) {
		throw new UnsupportedOperationException();
	}

	public void setWidth(Extent width) {
		_grid.setWidth(width);
	}

	/**
	 * Lets the caller set the width of a given column.
	 * @param column
	 * @param width
	 */
	public void setWidth(int column, Extent width) {
	    _grid.setColumnWidth(column, width);
	}

	public void removeAllControls() {
		// This also removes the header labels, which are not re-added.
		_grid.removeAll();
	}

	public boolean isEmpty() {
		// Always reports non-empty, even with no controls.
		return false;
	}

	/**
	 * Returns only the value cells, in grid order. Header and row labels are left out.
	 */
	public Collection<FormControl> getControls() {
		ArrayList<FormControl> controls = new ArrayList<FormControl>();
		for(Component c : _grid.getComponents()) {
			if (c instanceof FormControl) {
				controls.add((FormControl)c);
			}
		}

		return controls;
	}

}
