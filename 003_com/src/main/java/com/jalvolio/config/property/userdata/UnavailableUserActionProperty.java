/*
 * Declares the action taken on users the user data provider no longer knows of, with "none" as the
 * default. It sits under authentication in the user group.
 */
package com.jalvolio.config.property.userdata;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * What happens to a user that the user data provider no longer knows of: "none", "suspend" or
 * "delete".
 */
public class UnavailableUserActionProperty extends PropertyDefinition {

    public UnavailableUserActionProperty() {
        super("LOTS.udp.UNAVAILABLE_USER_ACTION", "none");
        setCategory(MessageAdministration.AUTHENTICATION);
        // The value is a plain string; this definition sets no allowed values, label or
        // description.
        setGroup(Message.USER);
    }
}
