/*
 * Declares the switch that puts reset-password emails in the outbox of the person who reset the
 * password. It is off by default and sits under user security in the notifications group.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether the emails that carry reset passwords are shown in the outbox of the one who reset
 * them.
 */
public class ShouldShowResetPasswordEmailsInSendersOutboxProperty extends PropertyDefinition {

    public ShouldShowResetPasswordEmailsInSendersOutboxProperty() {
        super("LOTS.client.SHOULD_SHOW_RESET_PASSWORD_EMAILS_IN_SENDERS_OUTBOX", Boolean.FALSE, true);
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.NOTIFICATIONS);
        setLabel(MessageAdministration.SHOULD_SHOW_RESET_PASSWORD_EMAILS_IN_SENDERS_OUTBOX);
        // The label and the description share the same long message key.
        setDescription(MessageAdministration.SHOULD_SHOW_RESET_PASSWORD_EMAILS_IN_SENDERS_OUTBOX);
    }
}
