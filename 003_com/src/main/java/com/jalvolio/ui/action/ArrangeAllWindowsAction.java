/*
 * Delegates to the running Application instance, which arranges its open windows; the action keeps
 * no state and stays enabled unless a caller changes that.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Arranges the open windows so that each can be seen.
 */
public class ArrangeAllWindowsAction extends AbstractAction {

    public ArrangeAllWindowsAction() {
        super(MessageCommon.ARRANGE_ALL, MessageCommon.ARRANGE_ALL_WINDOWS,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "arrange"));
    }

    public void actionPerformed(ActionEvent e) {
        Application.getInstance().arrangeAllWindows();
    }
}
