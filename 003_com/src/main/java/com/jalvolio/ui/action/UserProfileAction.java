/*
 * Action that drills to the application user who is signed in, so that the user reaches their own
 * record. A NoSuchObjectException from the drill is shown in an error dialog instead of being
 * passed on.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Opens the form of the signed-in user.
 */
public class UserProfileAction extends AbstractAction {

    public UserProfileAction() {
        super(MessageCommon.MY_PROFILE, MessageCommon.CLICK_HERE_TO_VIEW_EDIT_YOUR_PROFILE,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "user"));
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // The user is read from the application when the action fires, so the action always
            // follows whoever is signed in at that time.
            Application.getInstance().drillTo(Application.getInstance().getApplicationUser());
        } catch (NoSuchObjectException ex) {
            new ErrorDialog(ex).setVisible(true);
        }
    }
}
