/*
 * Puts a form into edit mode, and hides itself unless the form is in view mode. The constructor
 * hands DataAction the label, an icon and a description built from the business object definition.
 * resetState checks the form's mode first and only then applies the inherited rules.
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
 * Puts a form in edit mode. It is offered while the form shows, in view mode, an object the
 * user may change.
 */
public class EditAction extends DataAction {

    public EditAction(BusinessObjectDefinition<? extends Persistent> bod) {
        super(bod, Message.EDIT, createDescription(bod),
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "edit"), false, true);
        setStandard(true);
    }

    private static Message createDescription(BusinessObjectDefinition<? extends Persistent> bod) {
        // With no definition, the description falls back to the plain Edit label, so getName is
        // never called on a null definition.
        if (bod != null) {
            return Message.EDIT_HYPHEN_OBJECTS.args(bod.getName());
        }
        return Message.EDIT;
    }

    public void actionPerformed(ActionEvent e) {
        BaseForm form = getForm();
        // With no form there is nothing to switch, and the click is ignored.
        if (form != null) {
            form.setMode(FormMode.EDIT);
        }
    }

    /**
     * In view mode the action follows the object (and the rules of the action); in any other mode
     * it is hidden.
     */
    @Override
    public void resetState() {
        BaseForm form = getForm();
        // A null form does not hide the action; it falls through to the inherited state.
        if (form != null && form.getMode() != FormMode.VIEW) {
            setVisible(false);
            return;
        }
        super.resetState();
    }
}
