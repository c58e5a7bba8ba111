/*
 * Defines the base entry for user searches under the authentication category and authentication
 * provider group.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Distinguished name of the directory entry below which users are searched.
 */
public class UserRootProperty extends PropertyDefinition {

    public UserRootProperty() {
        // No default, so the search base stays unset until one is entered.
        super("LOTS.auth.LDAP_USER_ROOT", null);
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.AUTHENTICATION_PROVIDER);
    }
}
