/*
 * Defines a grantable permission, not a runnable action. Its base rule limits it to application
 * users whose type is neither Internal_User nor External_User.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Permission to administer contacts (ApplicationUser.canAdministerContacts); the contacts it is enabled for are the ones the rules of the granting group select.
 * It is granted, not run: it shows on no table or form; the rules of the granting group apply.
 */
public class AdministerContactsAction extends DataAction {

    public AdministerContactsAction() {
        super(ApplicationUser.DEFINITION, MessageVSM.ADMINISTER_CONTACTS, MessageVSM.ADMINISTER_CONTACTS,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "user"), false, false);
        // The types are compared by their enum names; this rule is the exact opposite of the one
        // in AdministerUsersAction.
        setBaseRule(ApplicationUser.TYPE.isNotContainedIn(java.util.Arrays.asList(ApplicationUser.UserType.Internal_User.name(), ApplicationUser.UserType.External_User.name())));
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
}
