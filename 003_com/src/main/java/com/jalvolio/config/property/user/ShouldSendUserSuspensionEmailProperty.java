/*
 * Declares the switch that emails a user who is suspended. It is on by default and sits under user
 * security in the notifications group.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether a user is sent an email on being suspended.
 */
public class ShouldSendUserSuspensionEmailProperty extends PropertyDefinition {

    public ShouldSendUserSuspensionEmailProperty() {
        super("LOTS.client.SHOULD_SEND_USER_SUSPENSION_EMAIL", Boolean.TRUE, true);
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.NOTIFICATIONS);
        setLabel(MessageAdministration.SHOULD_SEND_USER_SUSPENSION_EMAIL);
        // The label and the description share one message key.
        setDescription(MessageAdministration.SHOULD_SEND_USER_SUSPENSION_EMAIL);
    }
}
