/*
 * Registers the switch for showing technical error details in system error dialogs, as a boolean
 * in the general group of the system category.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether system error dialogs show the technical details of the error.
 */
public class DisplayDetailsOnSystemErrorDialogsProperty extends PropertyDefinition {

    public DisplayDetailsOnSystemErrorDialogsProperty() {
        // With the FALSE default, dialogs leave out the details until an administrator turns this
        // on.
        super("LOTS.system.DISPLAY_DETAILS_ON_SYSTEM_ERROR_DIALOGS", Boolean.FALSE, true);
        setCategory(Message.SYSTEM);
        setGroup(Message.GENERAL);
        setLabel(MessageAdministration.DISPLAY_DETAILS_ON_SYSTEM_ERROR_DIALOGS);
        // Label and description share one message.
        setDescription(MessageAdministration.DISPLAY_DETAILS_ON_SYSTEM_ERROR_DIALOGS);
    }
}
