/*
 * Declares the switch that allows runs of more than two identical characters in a password. It is
 * on by default, so such runs pass unless it is turned off, and it sits under user security in the
 * password group.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether a password may contain more than two identical characters in a row.
 */
public class PasswordConsecutiveProperty extends PropertyDefinition {

    public PasswordConsecutiveProperty() {
        super("LOTS.client.PASSWORD_CONSECUTIVE", Boolean.TRUE, true);
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.PASSWORD);
        setLabel(MessageAdministration.ALLOW_MORE_THAN_TWO_CONSECUTIVE_IDENTICAL_CHARACTERS_IN_PASSWORD);
        // The label and the description share one message key.
        setDescription(MessageAdministration.ALLOW_MORE_THAN_TWO_CONSECUTIVE_IDENTICAL_CHARACTERS_IN_PASSWORD);
    }
}
