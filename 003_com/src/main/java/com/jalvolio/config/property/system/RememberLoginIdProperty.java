/*
 * Registers the switch for remembering the last login name on the login dialog, as a boolean in
 * the general group of the system category.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether the login dialog fills in the user name of the last successful login.
 */
public class RememberLoginIdProperty extends PropertyDefinition {

    public RememberLoginIdProperty() {
        // With the FALSE default, the login name field starts empty until an administrator turns
        // this on.
        super("LOTS.system.REMEMBER_LOGIN_ID", Boolean.FALSE, true);
        setCategory(Message.SYSTEM);
        setGroup(Message.GENERAL);
        setLabel(MessageAdministration.REMEMBER_LOGIN_ID);
        setDescription(MessageAdministration.REMEMBER_LOGIN_ID_DESCRIPTION);
    }
}
