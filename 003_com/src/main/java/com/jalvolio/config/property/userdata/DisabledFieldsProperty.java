/*
 * Declares the list of user attributes that cannot be edited as a free-text setting with no
 * default value. It sits under authentication in the user group.
 */
package com.jalvolio.config.property.userdata;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

/**
 * Comma separated user attributes that cannot be edited because the user data provider fills
 * them.
 */
public class DisabledFieldsProperty extends PropertyDefinition {

    public DisabledFieldsProperty() {
        super("LOTS.udp.DISABLED_FIELDS", null);
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.USER);
        setLabel(MessageAdministration.DISABLED_FIELDS);
        setDescription(MessageAdministration.DISABLED_FIELDS);
        // A text area fits a comma-separated list such as "email,lastName,phone".
        setControlType(ControlType.TEXT_AREA);
    }
}
