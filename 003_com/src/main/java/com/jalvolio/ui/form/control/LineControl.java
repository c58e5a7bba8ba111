/*
 * A form control that draws a separator line in the default light gray. It carries no value and
 * ignores values set on it, and it stays in edit mode so it looks the same when the form is only
 * viewed. Its width goes to the line component itself, not to layout data.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.Line;

import nextapp.echo2.app.Extent;

/**
 * A horizontal line separating the controls of a form. It has no value and looks the same in
 * every mode.
 */
public class LineControl extends FormControl {

    public LineControl() {
        super(ControlType.LINE, new Line(1, BaseColor.DEFAULT_LIGHT_GRAY), null, false);
        super.setMode(FormMode.EDIT);
    }

    /**
     * The line is shown in view mode too, so view mode shows the control like edit mode does.
     */
    @Override
    public void setMode(FormMode mode) {
        super.setMode(mode == FormMode.VIEW ? FormMode.EDIT : mode);
    }

    /**
     * @return null: a line has no value
     */
    @Override
    protected Object getControlValue() {
        return null;
    }

    /**
     * A line has no value to show, so the value is ignored.
     */
    @Override
    protected void setControlValue(Object value) {
        // a line shows no value
    }

    @Override
    public void setWidth(Extent width) {
        // Layout data is cleared so that only the width set on the line sizes it.
        getControl().setLayoutData(null);
        if (getControl() instanceof Line) {
            ((Line) getControl()).setWidth(width);
        }
    }

    @Override
    public Extent getWidth() {
        // The width is read back from the line, or is null if the component is not a Line.
        return getControl() instanceof Line ? ((Line) getControl()).getWidth() : null;
    }
}
