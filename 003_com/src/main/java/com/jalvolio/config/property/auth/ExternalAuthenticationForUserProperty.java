/*
 * Defines the switch for external user authentication in the authentication provider group, with
 * its own label and description keys and a message shown after the value is updated.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether users may be authenticated by an external source, such as an LDAP server, instead of
 * the application.
 */
public class ExternalAuthenticationForUserProperty extends PropertyDefinition {

    public ExternalAuthenticationForUserProperty() {
        // Starts as Boolean.FALSE, so users authenticate in the application until the switch is
        // turned on.
        super("LOTS.auth.EXTERNAL_AUTHENTICATION_FOR_USERS", Boolean.FALSE, true);
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.AUTHENTICATION_PROVIDER);
        setLabel(MessageAdministration.ENABLE_EXTERNAL_AUTHENTICATION_OF_USERS);
        setDescription(MessageAdministration.ALLOWS_USERS_TO_AUTHENTICATE_FROM_EXTERNAL_SOURCE);
        setMessageOnUpdate(MessageAdministration.POST_UPDATE_ALERT_FOR_EXTERNAL_AUTHENTICATED_PROPERTY);
    }
}
