/*
 * Prompts for a required configuration comment in an edit-mode text area, sized by the
 * configuration description length, with OK and Cancel buttons.
 */
package com.jalvolio.ui.dialog;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.TextAreaControl;

import nextapp.echo2.app.Component;

public class PropertiesCommentPromptDialog extends PromptDialog {
    public PropertiesCommentPromptDialog() {
        // The control is built before the private constructor runs so it can be handed to the
        // superclass, then set to edit mode through getComponent.
        this (new TextAreaControl(null, true, ConfigurationTracking.DESCRIPTION.getSize()));
        ((TextAreaControl)getComponent()).setMode(FormMode.EDIT);
    }

    private PropertiesCommentPromptDialog(Component ctrl) {
        super(MessageCommon.CONFIGURATION_COMMENT,
              ctrl,
              Message.PLEASE_ENTER_COMMENTS,
              Buttons.OK_CANCEL);
    }
}
