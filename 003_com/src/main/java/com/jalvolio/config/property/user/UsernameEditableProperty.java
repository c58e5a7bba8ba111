/*
 * Declares the switch that lets the user name of an existing user be changed. It is off by default
 * and sits under user security in the username group.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether the user name of an existing user may be changed.
 */
public class UsernameEditableProperty extends PropertyDefinition {

    public UsernameEditableProperty() {
        super("LOTS.client.USERNAME_EDITABLE", Boolean.FALSE, true);
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.USERNAME);
        setLabel(MessageAdministration.USERNAME_EDITABLE_LABEL);
        // The label and the description use separate message keys.
        setDescription(MessageAdministration.USERNAME_EDITABLE_DESCRIPTION);
    }
}
