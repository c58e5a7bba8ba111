/*
 * Wraps a single labelled button in a Row as a form control; the label goes to the button, and the
 * control itself gets null. The value is held as an opaque object that the button never shows.
 * getActionPerformedControl exposes the button as this control's action source.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.button.BaseButton;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Row;

public class ButtonControl extends FormControl {
    private BaseButton _button;
    private Object _value;

    public ButtonControl(Message label) {
        super(ControlType.BUTTON, new Row(), null, false);
        _button = new BaseButton(label);
        ((Row)getControl()).add(_button);
    }

    protected void setControlValue(Object value) {
        _value = value;
    }

    protected Object getControlValue() {
        return _value;
    }

    public void setWidth(Extent width) {
        _button.setWidth(width);
    }

    public Extent getWidth() {
        return _button.getWidth();
    }

    public void setIconName(String iconName) {
        _button.setIconName(iconName);
    }

    /**
     * Sets the same text as both tooltip and aria-label, so an icon-only button still has an
     * accessible name.
     */
    public void setIconToolTipText(String toolTipText) {
        _button.setToolTipText(toolTipText);
        _button.setElementAttribute("aria-label", toolTipText);
    }

    protected Component getActionPerformedControl() {
        return _button;
    }

    public BaseButton getButton() {
        return _button;
    }
}
