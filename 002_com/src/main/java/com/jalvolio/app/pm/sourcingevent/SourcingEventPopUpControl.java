/*
 * A read-only popup control for a sourcing event code. The control opens nothing itself; the link
 * action that the form attaches does the search and reports the code through notifyPopupClosed.
 */
package com.jalvolio.app.pm.sourcingevent;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.form.control.PopupControl;

/**
 * Read-only field with a "..." button for the sourcing event code of a request or task. The button
 * opens nothing by itself: the form attaches to it the link action that searches the sourcing
 * events, and that action hands the picked code back with {@link #notifyPopupClosed(Object)}.
 */
public class SourcingEventPopUpControl extends PopupControl {

    private static final long serialVersionUID = 1L;

    public SourcingEventPopUpControl(Message label) {
        super(ControlType.POPUP_FORM, label, false);
        // The label is also used as the popup title.
        setTitle(label);
    }

    /**
     * This is deliberately left empty, so pressing the button has no effect of its own apart from
     * the attached action.
     */
    @Override
    public void doPopup() {
        // The sourcing event search is opened by the link action the form attaches to the button.
    }
}
