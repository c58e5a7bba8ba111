package com.jalvolio.ui.action;

import nextapp.echo2.app.event.ActionListener;

/**
 * The listener the application's components, controls and actions take for user actions: an
 * Echo2 action listener, so one can be added to any Echo2 button as well.
 */
public interface BaseActionListener extends ActionListener {
}
