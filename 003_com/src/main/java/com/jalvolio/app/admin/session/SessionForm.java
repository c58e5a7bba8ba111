/*
 * Defines a single-group form over UserSession showing the creator, node, status, session id and
 * the creation, modification and deactivation dates, in the order listed, with each control made
 * non-editable as soon as it is added.
 */
package com.jalvolio.app.admin.session;

import com.jalvolio.i18n.Message;
import com.jalvolio.system.UserSession;
import com.jalvolio.ui.form.BaseForm;

/**
 * Read-only form of a user session; an active session can be logged out from it.
 */
public class SessionForm extends BaseForm
{
    public SessionForm()
    {
        super(UserSession.DEFINITION);
        addGroup(Message.GENERAL_INFO);
        addControl(UserSession.CREATED_BY).setEditable(false);
        addControl(UserSession.NODE).setEditable(false);
        addControl(UserSession.STATUS).setEditable(false);
        addControl(UserSession.SESSION_ID).setEditable(false);
        addControl(UserSession.CREATION_DATE).setEditable(false);
        addControl(UserSession.MODIFICATION_DATE).setEditable(false);
        addControl(UserSession.DEACTIVATION_DATE).setEditable(false);
    }
}
