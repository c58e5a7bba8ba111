/*
 * Registers the switch for serving several customers, as a boolean in the system administration
 * group, with a label from MessageCommon and a description from MessageAdministration.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;

/**
 * Whether the application serves several customers (application accounts).
 */
public class MultiCustomerEnabledProperty extends PropertyDefinition {

    public MultiCustomerEnabledProperty() {
        super("LOTS.system.MULTI_CUSTOMER_ENABLED", Boolean.FALSE);
        setCategory(Message.SYSTEM);
        setGroup(Message.SYSTEM_ADMINISTRATION);
        setLabel(MessageCommon.MULTI_CUSTOMER_ENABLED);
        setDescription(MessageAdministration.MULTI_CUSTOMER_FEATURES_ENABLED);
        // Changing this switch is marked as needing an application server restart, so a new value
        // is not expected to take effect on a running server.
        setAppServerRestartReqd(true);
    }
}
