/*
 * Cancels a form's edits through BaseForm.cancelChanges. Each time resetState runs, it sets its
 * own enabled and visible states from the form's mode, and falls back to DataAction's rule when no
 * form is attached.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Cancels the changes made in a form. It is offered while the form edits its object.
 */
public class CancelAction extends DataAction {

    public CancelAction() {
        // Passes a null business object definition.
        this(null);
    }

    public CancelAction(BusinessObjectDefinition<? extends Persistent> bod) {
        super(bod, Message.CANCEL, Message.CANCEL,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "cancel"), false, true);
        setStandard(true);
    }

    public void actionPerformed(ActionEvent e) {
        BaseForm form = getForm();
        // Without a form there is nothing to cancel, so a click does nothing.
        if (form != null) {
            form.cancelChanges();
        }
    }

    /**
     * Enabled while the form edits its object or creates one for a popup list, hidden in view
     * mode.
     */
    @Override
    public void resetState() {
        BaseForm form = getForm();
        if (form == null) {
            super.resetState();
            return;
        }
        // Example: a form in EDIT mode makes the action enabled and visible; any other mode except
        // POPUP_LIST_CREATION, such as view mode, disables and hides it.
        boolean editing = form.getMode() == FormMode.EDIT || form.getMode() == FormMode.POPUP_LIST_CREATION;
        setEnabled(editing);
        setVisible(editing);
    }

    /**
     * Cancelling is always allowed to whoever may edit.
     */
    @Override
    public boolean isAllowed() {
        return true;
    }
}
