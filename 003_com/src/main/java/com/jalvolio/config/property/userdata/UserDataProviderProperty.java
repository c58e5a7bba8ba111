/*
 * Declares the user data provider class name as a setting with a null default, meaning no
 * provider, under authentication in the user group.
 */
package com.jalvolio.config.property.userdata;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Class name of the user data provider that user attributes are taken from; none for no provider.
 */
public class UserDataProviderProperty extends PropertyDefinition {

    public UserDataProviderProperty() {
        super("LOTS.udp.PROVIDER", null);
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.USER);
    }
}
