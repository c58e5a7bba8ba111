/*
 * Registers the switch for logging user audit events, as a boolean in the user audit event log
 * group of the user security category.
 */
package com.jalvolio.config.property.sso.audit;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether user events such as logins, logouts and redirections are logged.
 */
public class UserAuditEventLogEnableProperty extends PropertyDefinition {

    public UserAuditEventLogEnableProperty() {
        // With the FALSE default, no user events are logged until an administrator turns logging
        // on.
        super("LOTS.audit.USER_AUDIT_EVENT_LOG_ENABLE", Boolean.FALSE);
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(MessageAdministration.USER_AUDIT_EVENT_LOG);
        setLabel(MessageAdministration.USER_AUDIT_EVENT_LOG_ENABLE);
        // Label and description share one message.
        setDescription(MessageAdministration.USER_AUDIT_EVENT_LOG_ENABLE);
    }
}
