/*
 * Combines two existing control groups into one two-column row, each column half the width, and
 * makes the pair act as a single group towards the form. The constructor moves both groups out of
 * any parent into its own grid. After that, new controls and row breaks go only to the right
 * group, while object binding, highlighting, validation and saving are forwarded to both groups,
 * left first. Queries such as getControls, isEmpty and isAllowed combine the answers of the two
 * halves.
 */
package com.jalvolio.ui.form.group;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.GridLayoutData;

/**
 * Two control groups shown side by side (BaseForm.addGroup(group, true)): the earlier group on the
 * left, the new one on the right. Controls added to the pair go to the right group, which is the
 * last group of the form.
 */
public class ControlGroupGroup extends ControlGroup {

    private final ControlGroup _left;
    private final ControlGroup _right;
    /**
     * Two columns, so the first group added fills cell 0 and the second fills cell 1 of the single
     * row.
     */
    private final Grid _grid;

    public ControlGroupGroup(BaseForm form, ControlGroup left, ControlGroup right) {
        super(form);
        _left = left;
        _right = right;
        _grid = new Grid(2);
        _grid.setWidth(new Extent(100, Extent.PERCENT));
        _grid.setColumnWidth(0, new Extent(50, Extent.PERCENT));
        _grid.setColumnWidth(1, new Extent(50, Extent.PERCENT));
        // Add order decides the columns. The left group gets a 5-pixel right inset and the right
        // group a 5-pixel left inset, giving 10 pixels between the halves.
        _grid.add(place(left, new Insets(0, 0, 5, 0)));
        _grid.add(place(right, new Insets(5, 0, 0, 0)));
        add(_grid);
        // The pair carries the right group's ref, the same group that receives the controls added
        // to the pair.
        setRef(right.getRef());
    }

    /**
     * Detaches the group from any current parent, such as the form, before it goes into the pair's
     * grid. Top-left alignment keeps both halves starting at the top when their heights differ.
     */
    private static Component place(ControlGroup group, Insets insets) {
        if (group.getParent() != null) {
            group.getParent().remove(group);
        }
        GridLayoutData gld = new GridLayoutData();
        gld.setAlignment(BaseAlignment.NORTHWEST);
        gld.setInsets(insets);
        group.setLayoutData(gld);
        return group;
    }

    public ControlGroup getLeft() {
        return _left;
    }

    public ControlGroup getRight() {
        return _right;
    }

    @Override
    public void addControl(Component control) {
        _right.addControl(control);
    }

    @Override
    public void removeControl(Component control) {
        // The left group is chosen only for a FormControl it currently lists; any other component,
        // including one the left group holds, is passed to the right group.
        if (control instanceof FormControl && _left.getControls().contains(control)) {
            _left.removeControl(control);
        } else {
            _right.removeControl(control);
        }
    }

    @Override
    public void startNewRow(boolean stretchPrevious) {
        // Row breaks apply only to the right group, the one that still receives new controls.
        _right.startNewRow(stretchPrevious);
    }

    @Override
    public void setWidth(Extent width) {
        // Only the inner grid's width changes; the two halves keep their 50 percent columns.
        _grid.setWidth(width);
    }

    @Override
    public void removeAllControls() {
        _left.removeAllControls();
        _right.removeAllControls();
    }

    @Override
    public Collection<FormControl> getControls() {
        // The left group's controls come first, then the right's, each in that group's own order,
        // in a new list.
        List<FormControl> controls = new ArrayList<FormControl>(_left.getControls());
        controls.addAll(_right.getControls());
        return controls;
    }

    @Override
    public boolean isEmpty() {
        // Empty only when both halves are empty.
        return _left.isEmpty() && _right.isEmpty();
    }

    /**
     * The pair is shown when either group may be seen.
     */
    @Override
    public boolean isAllowed() {
        return _left.isAllowed() || _right.isAllowed();
    }

    @Override
    public void setObject(Persistent p) {
        // Sets the pair's own object before the halves, so the pair and both groups hold the same
        // object.
        super.setObject(p);
        _left.setObject(p);
        _right.setObject(p);
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        // Only the two halves are highlighted; the pair itself gets no highlight call.
        _left.setHighlighted(highlighted);
        _right.setHighlighted(highlighted);
    }

    @Override
    public void applyChanges(Persistent object) throws ValidationException {
        // Gathers the reasons from both halves, so a left failure does not stop the right from
        // being applied. A single exception holding all reasons, left ones first, is thrown only
        // after both have run.
        List<Message> errors = new ArrayList<Message>();
        try {
            _left.applyChanges(object);
        } catch (ValidationException e) {
            errors.addAll(e.getReasons());
        }
        try {
            _right.applyChanges(object);
        } catch (ValidationException e) {
            errors.addAll(e.getReasons());
        }
        if (!errors.isEmpty()) {
            throw new ValidationException(errors);
        }
    }

    @Override
    public void saveOrUpdate(Persistent p) throws PersistenceException {
        // No exception handling here: if the left save throws, the right group is not saved.
        _left.saveOrUpdate(p);
        _right.saveOrUpdate(p);
    }
}
