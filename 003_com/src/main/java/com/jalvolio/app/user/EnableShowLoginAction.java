/*
 * Carries the login-page permission on the user definition, shares the security image with
 * EditRolesAction, and throws if run. The login code asks whether it is allowed instead of running
 * it. Its rules are kept out of the administration configuration.
 */
package com.jalvolio.app.user;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Permission to log in through the login page while single sign-on is on; a user whose groups do
 * not allow it can only sign in through single sign-on. It is granted, not run: it shows on no table
 * or form.
 */
public class EnableShowLoginAction extends DataAction {

    public EnableShowLoginAction() {
        // The same administration message serves as both label and description.
        super(ApplicationUser.DEFINITION, MessageAdministration.ENABLE_SHOW_LOGIN, MessageAdministration.ENABLE_SHOW_LOGIN,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "security"), false, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the permission is used (Application.doLogin); the action itself is never shown.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean shouldDisplayActionRulesInAdminConfig() {
        return false;
    }
}
