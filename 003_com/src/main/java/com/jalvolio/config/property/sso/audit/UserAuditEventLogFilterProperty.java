/*
 * Registers the choice of user event kinds to log, as a text setting in the user audit event log
 * group of the user security category.
 */
package com.jalvolio.config.property.sso.audit;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Comma separated kinds of user events that are logged (UserAuditEventType names); only the kinds
 * listed are logged.
 */
public class UserAuditEventLogFilterProperty extends PropertyDefinition {

    public UserAuditEventLogFilterProperty() {
        // There is no default list of event kinds, so the setting starts unset until an
        // administrator picks them.
        super("LOTS.audit.USER_AUDIT_EVENT_FILTER", null);
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(MessageAdministration.USER_AUDIT_EVENT_LOG);
        setLabel(MessageAdministration.USER_AUDIT_EVENT_SELECT);
        // Label and description share one message.
        setDescription(MessageAdministration.USER_AUDIT_EVENT_SELECT);
    }
}
