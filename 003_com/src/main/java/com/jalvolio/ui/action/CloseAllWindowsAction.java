/*
 * Delegates to the running Application instance, which closes every window it has open; the action
 * keeps no state and asks for no confirmation.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Closes every open window.
 */
public class CloseAllWindowsAction extends AbstractAction {

    public CloseAllWindowsAction() {
        super(MessageCommon.CLOSE_ALL, MessageCommon.CLOSE_ALL_WINDOWS,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "close"));
    }

    public void actionPerformed(ActionEvent e) {
        Application.getInstance().closeAllWindows();
    }
}
