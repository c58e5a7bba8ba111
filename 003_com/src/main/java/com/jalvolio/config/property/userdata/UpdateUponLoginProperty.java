/*
 * Declares the switch that refreshes a user's attributes from the user data provider at each
 * login. It is off by default and sits under authentication in the user group.
 */
package com.jalvolio.config.property.userdata;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether the attributes of a user are updated from the user data provider each time the user
 * logs in.
 */
public class UpdateUponLoginProperty extends PropertyDefinition {

    public UpdateUponLoginProperty() {
        super("LOTS.udp.UPDATE_UPON_LOGIN", Boolean.FALSE);
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.USER);
        setLabel(MessageAdministration.UPDATE_UPON_LOGIN);
        // The label and the description share one message key.
        setDescription(MessageAdministration.UPDATE_UPON_LOGIN);
    }
}
