/*
 * Sets up a read-only popup-form control titled with its label. doPopup is emptied and
 * setControlValue only delegates, so all behaviour beyond showing the value comes from
 * PopupControl and from the action the form attaches.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.form.control.PopupControl;

/**
 * Read-only field with a "..." button for a contract or a contract template of a form. The button
 * opens nothing by itself: the form attaches to it the action that searches for the contract or
 * template (a link or template search action), and that action sets the picked value here with
 * {@link #setControlValue(Object)} or {@link #notifyPopupClosed(Object)}.
 */
public class ContractPopUpControl extends PopupControl {

    private static final long serialVersionUID = 1L;

    public ContractPopUpControl(Message label) {
        super(ControlType.POPUP_FORM, label, false);
        // The same message serves as the control's label and as its title.
        setTitle(label);
    }

    @Override
    public void doPopup() {
        // The search dialog is opened by the action the form attaches to the button.
    }

    /**
     * Shows the value (a contract, or the name of a template) without firing the control's action.
     */
    @Override
    public void setControlValue(Object value) {
        super.setControlValue(value);
    }
}
