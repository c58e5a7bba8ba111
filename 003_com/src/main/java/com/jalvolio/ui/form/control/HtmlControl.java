/*
 * A read-only form control that shows HTML in a BaseHtml component. The HTML is kept as the
 * control's value: setHtml goes through setValue, and setControlValue writes it to both the HTML
 * property and the component text. getControlValue reads it back from the HTML property, and the
 * control stays in edit mode because view mode is mapped to edit.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.misc.BaseHtml;

import nextapp.echo2.app.Extent;

/**
 * Shows a piece of HTML on a form. The HTML is the control's HTML property, or the value set on
 * the control; it is shown as it is in every mode and cannot be edited.
 */
public class HtmlControl extends FormControl {

    public HtmlControl(Message label) {
        this(label, "");
    }

    public HtmlControl(Message label, String html) {
        // A null HTML gives the component an empty text.
        super(ControlType.RAW_HTML, new BaseHtml(html == null ? "" : html), label, false);
        super.setMode(FormMode.EDIT);
        setEditable(false);
        setHtml(html);
    }

    /**
     * Sets the HTML shown; it becomes the value of the control.
     */
    @Override
    public void setHtml(String html) {
        setValue(html);
    }

    /**
     * The HTML is shown in view mode too, so view mode shows the control like edit mode does.
     */
    @Override
    public void setMode(FormMode mode) {
        super.setMode(mode == FormMode.VIEW ? FormMode.EDIT : mode);
    }

    @Override
    protected Object getControlValue() {
        return getHtml();
    }

    @Override
    protected void setControlValue(Object value) {
        String html = value == null ? null : value.toString();
        // A null value is passed on to the HTML property but shown as an empty text.
        super.setHtml(html);
        ((BaseHtml) getControl()).setText(html == null ? "" : html);
    }

    @Override
    public void setWidth(Extent width) {
        // The width is not kept: any layout data is dropped, and getWidth always returns null.
        getControl().setLayoutData(null);
    }

    @Override
    public Extent getWidth() {
        return null;
    }
}
