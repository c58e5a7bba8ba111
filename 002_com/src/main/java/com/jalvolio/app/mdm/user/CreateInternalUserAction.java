/*
 * Defines a grantable permission for creating internal users, not a runnable action; it sets no
 * base rule.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Permission to create internal users (ApplicationUser.canCreateInternalUsers, InsertUserAction).
 * It is granted, not run: it shows on no table or form.
 */
public class CreateInternalUserAction extends DataAction {

    public CreateInternalUserAction() {
        super(ApplicationUser.DEFINITION, MessageVSM.CREATE_INTERNAL_USER, MessageVSM.CREATE_INTERNAL_USER,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "user"), false, false);
    }

    /**
     * Every run fails with UnsupportedOperationException, so callers must check the permission and
     * never invoke the action.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the permission is used; the action itself is never shown.
        throw new UnsupportedOperationException();
    }

    /**
     * Returning false keeps this action's rules out of the admin configuration.
     */
    @Override
    public boolean shouldDisplayActionRulesInAdminConfig() {
        return false;
    }
}
