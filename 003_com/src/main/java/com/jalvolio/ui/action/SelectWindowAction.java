/*
 * Action that asks the application to raise one window above the others. The window's title serves
 * as both texts of the action, and no icon is given.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.window.BaseWindow;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Brings an open window to the top; the action is labelled with the window's title.
 */
public class SelectWindowAction extends AbstractAction {

    private final BaseWindow _window;

    public SelectWindowAction(BaseWindow window) {
        // A null title becomes an empty message, so the Message constructor never receives null.
        super(new Message(window.getTitle() == null ? "" : window.getTitle()),
                new Message(window.getTitle() == null ? "" : window.getTitle()), null);
        _window = window;
    }

    public BaseWindow getWindow() {
        return _window;
    }

    public void actionPerformed(ActionEvent e) {
        Application.getInstance().setWindowOnTop(_window);
    }
}
