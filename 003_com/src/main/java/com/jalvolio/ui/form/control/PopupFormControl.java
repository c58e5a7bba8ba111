/*
 * An abstract popup control of type POPUP_FORM whose dialog title defaults to its label.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

/**
 * Popup control whose value is edited in a form shown in a dialog; the subclass opens the form in
 * doPopup() and hands the value back with notifyPopupClosed(value).
 */
public abstract class PopupFormControl extends PopupControl {

    protected PopupFormControl(Message label, boolean required) {
        super(ControlType.POPUP_FORM, label, required);
        // With no label, setTitle is not called here.
        if (label != null) {
            setTitle(label);
        }
    }
}
