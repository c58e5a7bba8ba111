/*
 * Draws a horizontal line of a given thickness as a form group and, on demand, a one-column
 * labelled grid of controls below it. The grid is built lazily by the first addControl and
 * discarded by removeAllControls, so every other method checks it for null first. A list of added
 * components backs getControls, while isEmpty is fixed at false.
 */
package com.jalvolio.ui.form.group;

import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.ControlGrid;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.Line;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * A horizontal line between the groups of a form (BaseForm.addSeparator). Controls added to it
 * while it is the last group are laid out below the line, one a row.
 */
public class SeparatorControlGroup extends ControlGroup {

    private final int _thickness;
    private final Line _line;
    /**
     * Null until the first addControl, and null again after removeAllControls.
     */
    private ControlGrid _grid;
    private final List<Component> _controls = new ArrayList<Component>();

    public SeparatorControlGroup(BaseForm form, int thickness) {
        super(form);
        _thickness = thickness;
        _line = new Line(thickness);
        add(_line);
        // Insets(0, 5, 0, 5) puts 5 pixels above and 5 below the line, with none at the sides.
        setInsets(new Insets(0, 5, 0, 5));
    }

    public int getThickness() {
        return _thickness;
    }

    private ControlGrid getGrid() {
        if (_grid == null) {
            // One control per row, aligned west; it is added after the line, so it sits below it.
            _grid = new ControlGrid(1, BaseAlignment.WEST);
            add(_grid);
        }
        return _grid;
    }

    @Override
    public void addControl(Component control) {
        _controls.add(control);
        if (control instanceof FormControl) {
            ((FormControl) control).setGroup(this);
        }
        getGrid().addControl(control);
    }

    @Override
    public void removeControl(Component control) {
        _controls.remove(control);
        // Without a grid there is nothing to take out of the layout; only the list changes.
        if (_grid != null) {
            _grid.removeControl(control);
        }
    }

    @Override
    public void startNewRow(boolean stretchPrevious) {
        // A row break requested before any control exists is dropped, not remembered for a grid
        // built later.
        if (_grid != null) {
            _grid.startNewRow(stretchPrevious);
        }
    }

    @Override
    public void setWidth(Extent width) {
        // The line always takes the width; a grid created after this call does not receive it.
        _line.setWidth(width);
        if (_grid != null) {
            _grid.setWidth(width);
        }
    }

    @Override
    public void removeAllControls() {
        _controls.clear();
        if (_grid != null) {
            // Removing the grid drops all its children with it; the next addControl builds a fresh
            // one.
            remove(_grid);
            _grid = null;
        }
    }

    @Override
    public Collection<FormControl> getControls() {
        // A new list on each call, holding FormControls only, in add order.
        List<FormControl> controls = new ArrayList<FormControl>();
        for (Component c : _controls) {
            if (c instanceof FormControl) {
                controls.add((FormControl) c);
            }
        }
        return controls;
    }

    /**
     * A separator shows its line even without controls.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }
}
