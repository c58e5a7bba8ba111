/*
 * Defines a grantable permission for managing access to every suite application, not a runnable
 * action; it sets no base rule.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Permission to manage a user's access to every suite application, including those the administrator is not enabled for (ApplicationUser.canManageOtherApplications).
 * It is granted, not run: it shows on no table or form; the rules of the granting group apply.
 */
public class ManageAllApplicationsAction extends DataAction {

    public ManageAllApplicationsAction() {
        super(ApplicationUser.DEFINITION, MessageVSM.MANAGE_ALL_APPLICATIONS, MessageVSM.MANAGE_ALL_APPLICATIONS,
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
}
