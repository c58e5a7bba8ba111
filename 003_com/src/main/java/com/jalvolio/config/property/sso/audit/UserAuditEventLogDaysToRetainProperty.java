/*
 * Registers how many days user audit events stay in the database, as a required day count in the
 * user audit event log group of the user security category.
 */
package com.jalvolio.config.property.sso.audit;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Number of days that user audit events are kept in the database before they are archived and
 * purged.
 */
public class UserAuditEventLogDaysToRetainProperty extends PropertyDefinition {

    public UserAuditEventLogDaysToRetainProperty() {
        // With the defaults, events stay in the database for 90 days, while their archive files
        // are kept for 365.
        super("LOTS.audit.USER_AUDIT_EVENT_LOG_DAYS_TO_RETAIN", Integer.valueOf(90));
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(MessageAdministration.USER_AUDIT_EVENT_LOG);
        setDescription(MessageAdministration.NUMBER_OF_DAYS_WORTH_OF_USER_USER_AUDIT_EVENT_LOG_TO_RETAIN);
        // The floor is 0, not 1, so a zero day count is accepted.
        setMinimumValue(0);
        setRequired(true);
    }
}
