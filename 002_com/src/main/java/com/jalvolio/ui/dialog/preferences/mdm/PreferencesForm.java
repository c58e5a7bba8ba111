/*
 * Saves through the shared preferences form and then, if the current application user is the mdm
 * subtype, calls its sync.
 */
package com.jalvolio.ui.dialog.preferences.mdm;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.app.Application;

/**
 * Options form of the gateway (MDM) application. Its category forms come from the gateway
 * component factory. Once every category is saved, the user, an MDM user, is synchronized (as
 * the user preferences tab of the MDM user form does) so that the changed preferences reach the
 * connected systems.
 */
public class PreferencesForm extends com.jalvolio.ui.dialog.preferences.PreferencesForm {

    @Override
    public void saveChanges() throws ValidationException, PersistenceException, RMException {
        // Runs first, so sync happens only after the parent save returns normally; an exception
        // from it skips sync.
        super.saveChanges();

        ApplicationUser user = Application.getInstance().getApplicationUser();
        // Any other user type, or null, fails the instanceof test and is saved without sync.
        if (user instanceof com.jalvolio.model.mdm.ApplicationUser) {
            ((com.jalvolio.model.mdm.ApplicationUser) user).sync();
        }
    }
}
