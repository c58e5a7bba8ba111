/*
 * Declares the mapping from user attributes to provider attributes as a free-text setting with no
 * default value. It sits under authentication in the user group.
 */
package com.jalvolio.config.property.userdata;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

/**
 * Comma separated pairs "userAttribute=providerAttribute" telling which user attributes the user
 * data provider fills.
 */
public class AttributeMapProperty extends PropertyDefinition {

    public AttributeMapProperty() {
        super("LOTS.udp.ATTRIBUTE_MAP", null);
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.USER);
        setLabel(MessageAdministration.ATTRIBUTE_MAP);
        setDescription(MessageAdministration.ATTRIBUTE_MAP);
        // A text area suits a pair list that can run long, for example "email=mail,lastName=sn".
        setControlType(ControlType.TEXT_AREA);
    }
}
