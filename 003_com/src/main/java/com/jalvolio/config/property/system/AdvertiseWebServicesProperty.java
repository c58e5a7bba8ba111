/*
 * Registers the switch for listing the application's web services, as a boolean in the system
 * administration group of the system category.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether the web services of the application are listed for callers to discover.
 */
public class AdvertiseWebServicesProperty extends PropertyDefinition {

    public AdvertiseWebServicesProperty() {
        // With the FALSE default, the web services are not listed until an administrator turns
        // this on.
        super("LOTS.system.ADVERTISE_WEB_SERVICES", Boolean.FALSE);
        setCategory(Message.SYSTEM);
        setGroup(Message.SYSTEM_ADMINISTRATION);
        setLabel(MessageAdministration.ADVERTISE_WEB_SERVICES);
        // Label and description share one message.
        setDescription(MessageAdministration.ADVERTISE_WEB_SERVICES);
    }
}
