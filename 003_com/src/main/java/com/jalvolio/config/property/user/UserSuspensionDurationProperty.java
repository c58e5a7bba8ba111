/*
 * Declares how many days without a login pass before a user is suspended. It is required and sits
 * under user security in the general group.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Number of days without a login after which a user is suspended; 0 means users are not
 * suspended.
 */
public class UserSuspensionDurationProperty extends PropertyDefinition {

    public UserSuspensionDurationProperty() {
        super("LOTS.client.USER_SUSPENSION_DURATION", Integer.valueOf(0));
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.GENERAL);
        // A default and floor of 0 leave users unsuspended until a number of days is set; for
        // example, 90 suspends a user after 90 days without logging in.
        setMinimumValue(0);
        setRequired(true);
    }
}
