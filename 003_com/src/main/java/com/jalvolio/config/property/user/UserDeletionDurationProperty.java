/*
 * Declares how many days pass before a suspended user is deleted. It is required and sits under
 * user security in the general group.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Number of days after which a suspended user is deleted; 0 means suspended users are not
 * deleted.
 */
public class UserDeletionDurationProperty extends PropertyDefinition {

    public UserDeletionDurationProperty() {
        super("LOTS.client.USER_DELETION_DURATION", Integer.valueOf(0));
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.GENERAL);
        // A default and floor of 0 keep suspended users until a number of days is set; for
        // example, 365 deletes a user after a year of suspension.
        setMinimumValue(0);
        setRequired(true);
    }
}
