package com.jalvolio.ui.window;

import nextapp.echo2.app.ContentPane;

/**
 * The window of an application without a browser: a plain content pane that dialogs and windows
 * can be added to, in the server's default locale.
 */
public class HeadlessApplicationWindow extends ApplicationWindow {

    public HeadlessApplicationWindow() {
        super();
        setContent(new ContentPane());
    }
}
