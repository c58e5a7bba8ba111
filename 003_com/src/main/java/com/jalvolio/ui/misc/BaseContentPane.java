/*
 * Content pane that takes its look from the style sheet's "default" style.
 */
package com.jalvolio.ui.misc;

import nextapp.echo2.app.ContentPane;

/**
 * Content pane with the "default" style of the style sheet.
 */
public class BaseContentPane extends ContentPane
{
    public BaseContentPane()
    {
        setStyleName("default");
    }
}
