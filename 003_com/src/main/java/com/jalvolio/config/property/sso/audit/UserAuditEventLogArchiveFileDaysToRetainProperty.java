/*
 * Registers how long user audit event log archive files are kept, as a required day count in the
 * user audit event log group of the user security category.
 */
package com.jalvolio.config.property.sso.audit;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Number of days that archive files of the user audit event log are kept.
 */
public class UserAuditEventLogArchiveFileDaysToRetainProperty extends PropertyDefinition {

    public UserAuditEventLogArchiveFileDaysToRetainProperty() {
        // The 365-day default is longer than the 90-day database retention, so with default values
        // archives outlast the rows they were made from.
        super("LOTS.audit.USER_AUDIT_EVENT_LOG_ARCHIVE_FILE_DAYS_TO_RETAIN", Integer.valueOf(365));
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(MessageAdministration.USER_AUDIT_EVENT_LOG);
        setDescription(MessageAdministration.NUMBER_OF_DAYS_WORTH_OF_USER_USER_AUDIT_EVENT_LOG_ARCHIVE_FILE_TO_RETAIN);
        // The floor is 0, not 1, so a zero day count is accepted.
        setMinimumValue(0);
        setRequired(true);
    }
}
