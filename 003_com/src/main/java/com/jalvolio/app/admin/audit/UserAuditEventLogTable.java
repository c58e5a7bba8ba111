/*
 * Builds the audit event list with its time, type, status, user, remote address and comment
 * columns, and removes the insert action so the table offers no way to add an event.
 */
package com.jalvolio.app.admin.audit;

import com.jalvolio.model.audit.UserAuditEventLog;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of the user audit events: when, what, whose and from where. The events are written by
 * the audit service only, so none can be created here.
 */
public class UserAuditEventLogTable extends BaseTable {

    public UserAuditEventLogTable() {
        super(UserAuditEventLog.DEFINITION);
        addColumn(UserAuditEventLog.EVENT_TIME, true);
        addColumn(UserAuditEventLog.EVENT_TYPE);
        addColumn(UserAuditEventLog.EVENT_STATUS);
        addColumn(UserAuditEventLog.USER_NAME);
        addColumn(UserAuditEventLog.REMOTE_ADDR);
        addColumn(UserAuditEventLog.EVENT_COMMENT);
        removeInsertAction();
    }
}
