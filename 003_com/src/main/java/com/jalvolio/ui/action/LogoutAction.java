/*
 * Signs the user out by calling doLogout on the running Application instance; the action keeps no
 * state of its own.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Signs the user out.
 */
public class LogoutAction extends AbstractAction {

    public LogoutAction() {
        super(Message.LOGOUT, Message.LOGOUT, BaseImage.getImage(ResourcePath.IMAGE_ICON, "logout"));
    }

    public void actionPerformed(ActionEvent e) {
        Application.getInstance().doLogout();
    }
}
