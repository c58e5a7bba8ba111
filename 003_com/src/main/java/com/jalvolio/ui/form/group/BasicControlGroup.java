/*
 * Lays out a form group's controls in a single grid that spans the group's width, with or without
 * labels. The showLabels flag is fixed at construction. It decides both the grid's type and the
 * path every add and remove takes: a ControlGrid receives each control through its own addControl,
 * while a plain BaseGrid receives the component directly, with default layout data. A separate
 * list records every added component in order, so getControls and isEmpty never look at the grid's
 * children.
 */
package com.jalvolio.ui.form.group;

import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.ControlGrid;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseGrid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.GridLayoutData;

/**
 * Control group without a title bar: the controls are laid out in a grid of controlsPerRow
 * controls a row, each preceded by its label when the group shows labels. The group has a thin
 * border (setBorder(null) removes it).
 */
public class BasicControlGroup extends ControlGroup {

    /**
     * A ControlGrid exactly when _showLabels is true, otherwise a plain BaseGrid; the casts in
     * addControl and removeControl depend on this pairing.
     */
    private final BaseGrid _grid;
    private final boolean _showLabels;
    private final BaseAlignment _alignment;
    /**
     * Every component added, whether or not it is a FormControl, in add order; getControls and
     * isEmpty read this list, not the grid.
     */
    private final List<Component> _controls = new ArrayList<Component>();

    /**
     * @param form           the form the group is on
     * @param controlsPerRow the number of controls a row
     * @param showLabels     whether each control is preceded by its label
     * @param alignment      the alignment of the labels and controls (WEST when null)
     */
    public BasicControlGroup(BaseForm form, int controlsPerRow, boolean showLabels, BaseAlignment alignment) {
        super(form);
        _showLabels = showLabels;
        // A null alignment becomes WEST, so the layout data built in addControl always has an
        // alignment.
        _alignment = alignment != null ? alignment : BaseAlignment.WEST;
        if (showLabels) {
            _grid = new ControlGrid(controlsPerRow, _alignment);
        } else {
            _grid = new BaseGrid(controlsPerRow);
        }
        // Full width to start; setWidth later changes this grid, not the group component itself.
        _grid.setWidth(new Extent(100, Extent.PERCENT));
        add(_grid);
        setInsets(new Insets(5, 5, 5, 5));
        setBorder(new Border(1, BaseColor.TABLE_BORDER, Border.STYLE_SOLID));
    }

    public boolean isShowLabels() {
        return _showLabels;
    }

    @Override
    public void addControl(Component control) {
        _controls.add(control);
        // Components that are not FormControls are still listed and shown, but only FormControls
        // are told their group.
        if (control instanceof FormControl) {
            ((FormControl) control).setGroup(this);
        }
        if (_showLabels) {
            ((ControlGrid) _grid).addControl(control);
        } else {
            // Layout data the caller already set is kept; only a bare control gets the group's
            // alignment and Insets(0, 0, 10, 0), a 10-pixel gap on its right.
            if (control.getLayoutData() == null) {
                GridLayoutData gld = new GridLayoutData();
                gld.setAlignment(_alignment);
                gld.setInsets(new Insets(0, 0, 10, 0));
                control.setLayoutData(gld);
            }
            _grid.add(control);
        }
    }

    @Override
    public void removeControl(Component control) {
        // For a component that was never added, the list removal changes nothing; the grid call
        // still runs.
        _controls.remove(control);
        if (_showLabels) {
            ((ControlGrid) _grid).removeControl(control);
        } else {
            _grid.remove(control);
        }
    }

    @Override
    public void startNewRow(boolean stretchPrevious) {
        _grid.startNewRow(stretchPrevious);
    }

    @Override
    public void setWidth(Extent width) {
        _grid.setWidth(width);
    }

    @Override
    public void removeAllControls() {
        // Clears both the list and every child of the grid, so the group can be refilled from
        // nothing.
        _controls.clear();
        _grid.removeAll();
    }

    /**
     * @return the form controls of the group, in the order they were added
     */
    @Override
    public Collection<FormControl> getControls() {
        // Builds a new list on each call and leaves out non-form components, so changing the
        // result does not change the group.
        List<FormControl> controls = new ArrayList<FormControl>();
        for (Component c : _controls) {
            if (c instanceof FormControl) {
                controls.add((FormControl) c);
            }
        }
        return controls;
    }

    @Override
    public boolean isEmpty() {
        // True only when nothing at all has been added, non-form components included.
        return _controls.isEmpty();
    }
}
