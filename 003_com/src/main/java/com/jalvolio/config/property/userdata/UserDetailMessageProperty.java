/*
 * Declares the explanatory text for provider-filled details on the user form as a setting with no
 * default value. It sits under authentication in the user group.
 */
package com.jalvolio.config.property.userdata;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

/**
 * Text shown on the user form to explain which details come from the user data provider.
 */
public class UserDetailMessageProperty extends PropertyDefinition {

    public UserDetailMessageProperty() {
        super("LOTS.udp.USER_DETAIL_MESSAGE", null);
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.USER);
        setLabel(MessageAdministration.USER_DETAIL_MESSAGE);
        setDescription(MessageAdministration.USER_DETAIL_MESSAGE);
        // A text area is used because the value is free text that may span several lines.
        setControlType(ControlType.TEXT_AREA);
    }
}
