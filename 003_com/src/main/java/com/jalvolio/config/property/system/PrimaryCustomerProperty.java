/*
 * Registers the name of the primary customer as a text setting in the system administration group
 * of the system category.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Name of the customer that users belong to when the application serves several customers and no
 * other is chosen.
 */
public class PrimaryCustomerProperty extends PropertyDefinition {

    public PrimaryCustomerProperty() {
        // The null default leaves no primary customer named until an administrator enters one.
        super("LOTS.system.PRIMARY_CUSTOMER", null);
        setCategory(Message.SYSTEM);
        setGroup(Message.SYSTEM_ADMINISTRATION);
        setLabel(MessageAdministration.PRIMARY_CUSTOMER);
        // Label and description share one message.
        setDescription(MessageAdministration.PRIMARY_CUSTOMER);
    }
}
