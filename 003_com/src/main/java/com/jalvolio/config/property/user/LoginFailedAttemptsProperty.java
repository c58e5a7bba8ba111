/*
 * Declares the lockout threshold as a required count of consecutive failed logins, 5 by default,
 * under user security in the general group.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Number of failed logins in a row after which a user is locked out; 0 means users are never
 * locked out.
 */
public class LoginFailedAttemptsProperty extends PropertyDefinition {

    public LoginFailedAttemptsProperty() {
        super("LOTS.client.LOGIN_FAILED_ATTEMPTS", Integer.valueOf(5), true);
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.GENERAL);
        setLabel(MessageAdministration.LOGIN_ATTEMPTS);
        setDescription(MessageAdministration.LOGIN_ATTEMPTS);
        // A floor of 0 keeps the never-lock-out value within range; for example, 3 locks a user
        // after the third failure in a row.
        setMinimumValue(0);
        setRequired(true);
    }
}
