/*
 * Base class for form controls built around an upload select component. Subclasses call
 * setUploadSelect to store and configure that component. That call must come before any
 * upload-listener or width method, because those methods act directly on the stored component and
 * fail while it is null. Action listeners are rejected, and the control reports no form value.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.BaseUploadListener;
import com.jalvolio.ui.form.file.BaseUploadSelect;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import java.util.TooManyListenersException;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;

public abstract class AbstractFileSelectControl extends FormControl {
    protected BaseUploadSelect _uploadSelect;

    public AbstractFileSelectControl(ControlType controlType, Component control, Message label, boolean required, BaseAlignment columnAlignment) {
        super(controlType, control, label, required, columnAlignment);
    }

    protected void setUploadSelect(BaseUploadSelect us, Message label) {
        // Uses the default of showing the send button.
        setUploadSelect(us, label, true);
    }

    /**
     * Sizes the component to 300 by 35 pixels. When showSendButton is true, the send button gets
     * the translated attach text; otherwise the button is hidden.
     */
    protected void setUploadSelect(BaseUploadSelect us, Message label, boolean showSendButton) {
        _uploadSelect = us;
        RenderIdentifierUtil.setRenderId(_uploadSelect, label);
        _uploadSelect.setWidth(new Extent(300));
        _uploadSelect.setHeight(new Extent(35));

        if (showSendButton) {
            _uploadSelect.setEnabledSendButtonText(MessageAdministration.ATTACH.getTranslatedText());
        }
        else {
            _uploadSelect.setSendButtonDisplayed(false);
        }
    }

    /**
     * A file selection has no value to give to the form, so this always returns null.
     */
    protected Object getControlValue() {
        return null;
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void addActionListener(BaseActionListener l) {
        throw new UnsupportedOperationException();
    }

    public void removeActionListener(BaseActionListener l) {
        throw new UnsupportedOperationException();
    }

    public void addUploadListener(BaseUploadListener l) {
        try {
            _uploadSelect.addUploadListener(l);
        } 
        catch (TooManyListenersException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    public void removeUploadListener(BaseUploadListener l) {
        _uploadSelect.removeUploadListener(l);
    }
    // --- BEGIN SUPERCLASS FORMCONTROL METHODS --- //

    protected void setControlValue(Object control) {
    }

    /**
     * Width is read from and written to the upload select, so calling this replaces the 300-pixel
     * width set in setUploadSelect.
     */
    public void setWidth(Extent width) {
        _uploadSelect.setWidth(width);
    }

    public Extent getWidth() {
        return _uploadSelect.getWidth();
    }

}
