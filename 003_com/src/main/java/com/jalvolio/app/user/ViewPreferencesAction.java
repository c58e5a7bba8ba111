/*
 * Action that exists only to be granted. The constructor registers it on the application user
 * definition with its label and options icon, running it always throws, and it stays out of the
 * action rules of the admin configuration.
 */
package com.jalvolio.app.user;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Permission to see and change the preferences: without it the user menu has no options entry, a
 * drill to the options is ignored and the user form has no preferences tab. It is granted, not run:
 * it shows on no table or form.
 */
public class ViewPreferencesAction extends DataAction {

    public ViewPreferencesAction() {
        // The same message serves as both the name and the description.
        super(ApplicationUser.DEFINITION, MessageAdministration.VIEW_PREFERENCES, MessageAdministration.VIEW_PREFERENCES,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "options"), false, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the permission is used; the options themselves open through EditOptionsAction.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean shouldDisplayActionRulesInAdminConfig() {
        // Hidden from the action rules of the admin configuration.
        return false;
    }
}
