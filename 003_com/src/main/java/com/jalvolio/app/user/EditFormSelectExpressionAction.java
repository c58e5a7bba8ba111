/*
 * Exists only to be granted on the user definition. It carries the label and an expression image,
 * keeps its rules out of the administration configuration, and throws if ever run. Code asks
 * whether it is allowed instead of running it.
 */
package com.jalvolio.app.user;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Permission to change the selection expression that decides which form opens an object; the forms
 * table of the group administration offers the expression only with it. It is granted, not run: it
 * shows on no table or form.
 */
public class EditFormSelectExpressionAction extends DataAction {

    public EditFormSelectExpressionAction() {
        // The same administration message serves as both label and description.
        super(ApplicationUser.DEFINITION, MessageAdministration.EDIT_FORM_SELECT_EXPRESSION,
            MessageAdministration.EDIT_FORM_SELECT_EXPRESSION, BaseImage.getImage(ResourcePath.IMAGE_ICON, "expression"),
            false, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the permission is used (FormTable); the action itself is never shown.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean shouldDisplayActionRulesInAdminConfig() {
        return false;
    }
}
