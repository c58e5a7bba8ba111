/*
 * Defines the name of the password hashing algorithm under the authentication category and
 * password group.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Algorithm that passwords are hashed with before they are stored or compared.
 */
public class HashingAlgorithmProperty extends PropertyDefinition {

    public HashingAlgorithmProperty() {
        // The default HmacSHA1 names a keyed hash built on SHA-1.
        super("LOTS.auth.HASHING_ALGORITHM", "HmacSHA1");
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.PASSWORD);
    }
}
