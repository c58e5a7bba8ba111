/*
 * Registers the technical support user name as a text setting in the system administration group,
 * with a null default and no label or description set in this class.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;

/**
 * User name of the technical support user.
 */
public class TechSupportUserProperty extends PropertyDefinition {

    public TechSupportUserProperty() {
        super("LOTS.system.TECH_SUPPORT_USER", null);
        setCategory(Message.SYSTEM);
        setGroup(Message.SYSTEM_ADMINISTRATION);
    }
}
