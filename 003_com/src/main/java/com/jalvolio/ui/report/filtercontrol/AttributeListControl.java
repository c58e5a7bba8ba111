/*
 * Multi-select list box control for a report filter, filled once with the given options in their
 * order. Its value is read back as a fresh list of the currently selected options, which is empty
 * when nothing is selected. Setting a value or width through the form-control methods leaves the
 * list unchanged.
 */
package com.jalvolio.ui.report.filtercontrol;

import com.jalvolio.metadata.ControlType;
import com.jalvolio.report.filter.ReportFilter;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseListBox;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.ListBox;
import nextapp.echo2.app.list.DefaultListModel;
import nextapp.echo2.app.list.ListSelectionModel;

class AttributeListControl
extends FormControl {

	/**
	 * The label and the required flag come from the filter, and each option object is added to the
	 * list model as is.
	 */
	AttributeListControl(ReportFilter filter, List options) {
		super(ControlType.CUSTOM, new BaseListBox(), filter.getLabel(), filter.isRequired());
		ListBox list = (ListBox) getControl();
		list.setFont(BaseFont.DEFAULT);
		// multiple selection
		list.setSelectionMode(ListSelectionModel.MULTIPLE_SELECTION);
		// The size is fixed at 150 by 500, and getWidth reports null instead of this width.
		list.setHeight(new Extent(150));
		list.setWidth(new Extent(500));
		DefaultListModel model = (DefaultListModel) list.getModel();
        for (Object option : options) {
            model.add(option);
        }
	}

	/** @see com.jalvolio.ui.form.control.FormControl#getControlValue() */
    protected Object getControlValue() {
    	// A new list is built on each call, so callers may change it without touching the list box
    	// selection.
    	List<Object> values = new ArrayList<Object>();
		ListBox list = (ListBox) getControl();
		for (Object value : list.getSelectedValues()) {
			values.add(value);
		}
		return values;
    }

	/** @see com.jalvolio.ui.form.control.FormControl#getWidth() */
	public Extent getWidth() {
		return null;
	}

	/** @see com.jalvolio.ui.form.control.FormControl#setControlValue(java.lang.Object) */
    protected void setControlValue(Object value) {
    }

	/** @see com.jalvolio.ui.form.control.FormControl#setWidth(nextapp.echo2.app.Extent) */
	public void setWidth(Extent width) {
	}

}
