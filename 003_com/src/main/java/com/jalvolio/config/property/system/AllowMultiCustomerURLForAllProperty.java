/*
 * Registers the switch that lets every user reach the application through any customer's URL, as a
 * boolean in the system administration group.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether every user may reach the application through the URL of any customer.
 */
public class AllowMultiCustomerURLForAllProperty extends PropertyDefinition {

    public AllowMultiCustomerURLForAllProperty() {
        // With the FALSE default, users are not given access through every customer URL until an
        // administrator turns this on.
        super("LOTS.system.ALLOW_MULTI_CUSTOMER_URL_FOR_ALL", Boolean.FALSE);
        setCategory(Message.SYSTEM);
        setGroup(Message.SYSTEM_ADMINISTRATION);
        setLabel(MessageAdministration.ALLOW_MULTI_CUSTOMER_URL_FOR_ALL);
        // Label and description share one message.
        setDescription(MessageAdministration.ALLOW_MULTI_CUSTOMER_URL_FOR_ALL);
    }
}
