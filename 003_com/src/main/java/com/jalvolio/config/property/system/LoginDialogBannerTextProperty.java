/*
 * Registers the login dialog banner text as an editable setting in the general group of the system
 * category.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

/**
 * Text shown on the login dialog above the user name and password; blank shows the standard
 * warning.
 */
public class LoginDialogBannerTextProperty extends PropertyDefinition {

    public LoginDialogBannerTextProperty() {
        // The default is a message constant rather than a literal string, so the standard warning
        // comes from the message catalogue.
        super("LOTS.system.LOGIN_DIALOG_BANNER_TEXT", MessageAdministration.LOGIN_DIALOG_WARNING_MESSAGE, true);
        setCategory(Message.SYSTEM);
        setGroup(Message.GENERAL);
        setLabel(MessageAdministration.LOGIN_BANNER_TEXT);
        setDescription(MessageAdministration.LOGIN_BANNER_TEXT_DESC);
        // A text area control is used instead of a single-line field, so the banner can span
        // several lines.
        setControlType(ControlType.TEXT_AREA);
    }
}
