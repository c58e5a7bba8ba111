/*
 * Carries the edit-roles permission on the user definition. The roles tab of the user form creates
 * one and asks whether it is allowed, and running it always throws. Its rules are kept out of the
 * administration configuration.
 */
package com.jalvolio.app.user;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Permission to change the roles of a user: without it the roles tab of the user form is read only.
 * It is granted, not run: it shows on no table or form.
 */
public class EditRolesAction extends DataAction {

    public EditRolesAction() {
        // Uses the same message for the label and the description, with the security image.
        super(ApplicationUser.DEFINITION, MessageAdministration.EDIT_ROLES, MessageAdministration.EDIT_ROLES,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "security"), false, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the permission is used (AssociatedGroupsTab); the action itself is never shown.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean shouldDisplayActionRulesInAdminConfig() {
        return false;
    }
}
