/*
 * Declares the list of user attributes left off the user form as a free-text setting with no
 * default value. It sits under authentication in the user group.
 */
package com.jalvolio.config.property.userdata;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

/**
 * Comma separated user attributes that are not shown on the user form.
 */
public class HiddenFieldsProperty extends PropertyDefinition {

    public HiddenFieldsProperty() {
        super("LOTS.udp.HIDDEN_FIELDS", null);
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.USER);
        setLabel(MessageAdministration.HIDDEN_FIELDS);
        setDescription(MessageAdministration.HIDDEN_FIELDS);
        // A text area fits a comma-separated list such as "phone,department".
        setControlType(ControlType.TEXT_AREA);
    }
}
