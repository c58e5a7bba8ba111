/*
 * Offers the change-password dialog from the user form. It opens the dialog on that form's user
 * with the change-your-password title.
 */
package com.jalvolio.app.user;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.ChangePasswordDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Opens the change password dialog for the user on the form; offered only on the signed-in user's
 * own record when that user may change the password.
 */
public class ChangePasswordAction extends DataAction {

    public ChangePasswordAction() {
        super(ApplicationUser.DEFINITION, Message.CHANGE_PASSWORD, Message.CHANGE_PASSWORD,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "reset-password"), false, true);
        // The two conditions are joined with and, so a user whose change-password flag is off
        // never gets the action, even on their own record.
        setBaseRule(ApplicationUser.ID.isEqualTo(RuntimeParameter.USER_ID)
                .and(ApplicationUser.CHANGE_PASSWORD_APPLICABLE.isTrue()));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The user is read from the form the action sits on, so the action needs a form.
        ApplicationUser user = (ApplicationUser) getForm().getObject();
        new ChangePasswordDialog(user, Message.CHANGE_YOUR_PASSWORD, false).setVisible(true);
    }
}
