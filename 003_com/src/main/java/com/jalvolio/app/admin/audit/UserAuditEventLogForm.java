/*
 * Builds a form over the user audit event definition in which every control is made non-editable,
 * so an event can only be viewed. The general event fields come first, then a details group with
 * the remote address, host, session, request URL and event data.
 */
package com.jalvolio.app.admin.audit;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.audit.UserAuditEventLog;
import com.jalvolio.ui.form.BaseForm;

/**
 * Read-only form of a user audit event.
 */
public class UserAuditEventLogForm extends BaseForm {

    public UserAuditEventLogForm() {
        super(UserAuditEventLog.DEFINITION);
        addGroup(Message.GENERAL_INFO);
        // Each control is made read-only on the value addControl returns; a control added without
        // that call would stay editable.
        addControl(UserAuditEventLog.EVENT_TIME).setEditable(false);
        addControl(UserAuditEventLog.EVENT_TYPE).setEditable(false);
        addControl(UserAuditEventLog.EVENT_STATUS).setEditable(false);
        addControl(UserAuditEventLog.USER_NAME).setEditable(false);
        addControl(UserAuditEventLog.EVENT_COMMENT).setEditable(false);
        addGroup(Message.DETAILS);
        addControl(UserAuditEventLog.REMOTE_ADDR).setEditable(false);
        addControl(UserAuditEventLog.REMOTE_HOST).setEditable(false);
        addControl(UserAuditEventLog.SESSION_ID).setEditable(false);
        addControl(UserAuditEventLog.REQUEST_URL).setEditable(false);
        addControl(UserAuditEventLog.EVENT_DATA).setEditable(false);
    }
}
