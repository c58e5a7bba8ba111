/*
 * Declares how many days the records of ended sessions are kept. It is required, 30 by default,
 * and sits under user security in the general group.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Number of days that the records of ended user sessions are kept.
 */
public class SessionDaysToRetainProperty extends PropertyDefinition {

    public SessionDaysToRetainProperty() {
        super("LOTS.client.SESSION_DAYS_TO_RETAIN", Integer.valueOf(30));
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.GENERAL);
        // A floor of 0 permits keeping no days of ended sessions at all.
        setMinimumValue(0);
        setRequired(true);
    }
}
