/*
 * Declares the authentication strategy property with "bind" as the default value. It sits in the
 * authentication provider group and sets no label or description.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * How the authentication provider finds a user in the directory: by binding with the user's own
 * name ("bind") or by searching for it first ("search").
 */
public class AuthenticationStrategyProperty extends PropertyDefinition {

    public AuthenticationStrategyProperty() {
        super("LOTS.auth.AUTHENTICATION_STRATEGY", "bind");
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.AUTHENTICATION_PROVIDER);
    }
}
