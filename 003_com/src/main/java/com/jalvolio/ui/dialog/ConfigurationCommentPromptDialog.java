/*
 * Shows a prompt with an editable text area, sized to the configuration tracking description
 * field, for commenting on a configuration change; callers can check the static flag first to
 * decide whether to show it.
 */
package com.jalvolio.ui.dialog;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.TextAreaControl;

import nextapp.echo2.app.Component;

/**
 * Prompts the user to enter a comment for their configuration change.
 */
public class ConfigurationCommentPromptDialog extends PromptDialog {
    /**
     * Returns whether the configuration change comment prompt is enabled.
     */
    public static boolean shouldDisplayCommentPrompt() {
        return ApplicationProperties.isEnabledConfigurationChangeCommentsPrompt();
    }

    /**
     * Ctor
     */
    public ConfigurationCommentPromptDialog() {
        // Java forbids statements before this(...), so the text area is switched to edit mode only
        // after construction finishes.
        this(new TextAreaControl(null, true, ConfigurationTracking.DESCRIPTION.getSize()));
        ((TextAreaControl)getComponent()).setMode(FormMode.EDIT);
    }

    /**
     * Lets the public constructor build the control inline inside its this(...) call.
     */
    private ConfigurationCommentPromptDialog(Component ctrl) {
        super(MessageCommon.CONFIGURATION_COMMENT, ctrl, Message.PLEASE_ENTER_COMMENTS, Buttons.OK);
    }
}
