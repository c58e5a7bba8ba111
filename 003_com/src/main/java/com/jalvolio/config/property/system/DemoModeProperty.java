/*
 * Registers the demonstration mode switch as a boolean in the general group of the system
 * category, with its own label and description messages.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether features are set up for demonstrations.
 */
public class DemoModeProperty extends PropertyDefinition {

    public DemoModeProperty() {
        // With the FALSE default, demonstration mode stays off until an administrator turns it on.
        super("LOTS.system.DEMO_MODE", Boolean.FALSE);
        setCategory(Message.SYSTEM);
        setGroup(Message.GENERAL);
        setLabel(MessageAdministration.DEMO_MODE);
        setDescription(MessageAdministration.DEMO_MODE_DESCRIPTION);
    }
}
