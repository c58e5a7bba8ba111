/*
 * Declares the switch that resets and expires a user's password when the user is activated again.
 * It is on by default and sits under user security in the general group.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether the password of a user is reset (and expired) when the user is activated again.
 */
public class ResetPasswordUponReactivationProperty extends PropertyDefinition {

    public ResetPasswordUponReactivationProperty() {
        super("LOTS.client.RESET_PASSWORD_UPON_REACTIVATION", Boolean.TRUE, true);
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.GENERAL);
        setLabel(MessageAdministration.RESET_PASSWORD_UPON_REACTIVATION);
        // The description has its own _DESC message key, separate from the label's.
        setDescription(MessageAdministration.RESET_PASSWORD_UPON_REACTIVATION_DESC);
    }
}
