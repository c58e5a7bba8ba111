/*
 * Defines the configuration entry for an external password change page, under the authentication
 * category and password group, with one message key used as both label and description.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * URL of the page on which users change their password when passwords are kept outside the
 * application.
 */
public class ChangePasswordUrlProperty extends PropertyDefinition {

    public ChangePasswordUrlProperty() {
        // The null default leaves the entry unset until a URL is entered.
        super("LOTS.auth.CHANGE_PASSWORD_URL", null);
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.PASSWORD);
        setLabel(MessageAdministration.CHANGE_PASSWORD_URL);
        setDescription(MessageAdministration.CHANGE_PASSWORD_URL);
    }
}
