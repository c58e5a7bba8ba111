/*
 * Sets a bare ContentPane as the window's content at construction and fixes the locale to the JVM
 * default.
 */
package com.jalvolio.ui.window;

import java.util.Locale;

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

    /**
     * There is no browser to take the locale from (and the application is not yet the current
     * one while it builds its window).
     */
    @Override
    protected void initLocale() {
        setLocale(Locale.getDefault());
    }
}
