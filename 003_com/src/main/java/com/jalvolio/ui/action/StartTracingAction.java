/*
 * Data action that switches query tracing on for the running application and tells the user so in
 * a message dialog with only an OK button. It is bound to the application user definition. Unlike
 * data actions that depend on a selection, it is enabled at construction and enabled again on
 * every state reset.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Starts tracing the database queries of the user's session: the queries of the next request
 * are recorded with their durations.
 */
public class StartTracingAction extends DataAction {

    public StartTracingAction() {
        super(ApplicationUser.DEFINITION, MessageAdministration.START_TRACING, MessageAdministration.START_TRACING,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "trace"), false, false);
        // Set after the super call, so whatever enabled state the base constructor leaves behind
        // is overridden.
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        Application app = Application.getInstance();
        // Two separate flags are set on the application, tracing itself and the mark that it has
        // started; what each one drives is handled by the application.
        app.setTracing(true);
        app.setTracingStarted(true);
        new MessageDialog(MessageAdministration.START_TRACING, MessageAdministration.TRACING_STARTED, Buttons.OK).setVisible(true);
    }

    /**
     * The action does not depend on a selection: it stays enabled.
     */
    @Override
    public void resetState() {
        setEnabled(true);
    }
}
