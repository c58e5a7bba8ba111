/*
 * Registers the session failover switch as a boolean in the system administration group of the
 * system category, with its own label and description.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether web sessions are kept so that another server can take them over.
 */
public class SessionFailoverEnabledProperty extends PropertyDefinition {

    public SessionFailoverEnabledProperty() {
        super("LOTS.system.SESSION_FAILOVER_ENABLED", Boolean.FALSE);
        setCategory(Message.SYSTEM);
        setGroup(Message.SYSTEM_ADMINISTRATION);
        setLabel(MessageAdministration.SESSION_FAILOVER_ENABLED);
        setDescription(MessageAdministration.SESSION_FAILOVER_ENABLED_DESCRIPTION);
        // Changing this switch is marked as needing an application server restart, since it is not
        // expected to take effect on a running server.
        setAppServerRestartReqd(true);
    }
}
