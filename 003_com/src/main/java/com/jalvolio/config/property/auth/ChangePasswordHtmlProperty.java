/*
 * Declares the authentication property holding HTML for changing passwords. It is edited in a text
 * area, listed in the password group and has no default value.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

/**
 * HTML shown instead of the change password dialog when passwords are changed outside the
 * application.
 */
public class ChangePasswordHtmlProperty extends PropertyDefinition {

    public ChangePasswordHtmlProperty() {
        super("LOTS.auth.CHANGE_PASSWORD_HTML", null);
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.PASSWORD);
        setLabel(MessageAdministration.CHANGE_PASSWORD_HTML);
        setDescription(MessageAdministration.CHANGE_PASSWORD_HTML);
        setControlType(ControlType.TEXT_AREA);
    }
}
