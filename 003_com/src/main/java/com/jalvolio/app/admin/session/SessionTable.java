/*
 * Lists UserSession records with creator, node, status, creation date and deactivation date as
 * columns. The session id and modification date shown in SessionForm are not columns here.
 */
package com.jalvolio.app.admin.session;

import com.jalvolio.system.UserSession;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of the user sessions: who, on which node, since when and whether still active.
 */
public class SessionTable extends BaseTable
{
    public SessionTable()
    {
        super(UserSession.DEFINITION);
        addColumn(UserSession.CREATED_BY, true);
        addColumn(UserSession.NODE);
        addColumn(UserSession.STATUS);
        addColumn(UserSession.CREATION_DATE);
        addColumn(UserSession.DEACTIVATION_DATE);
        // Sessions are made by logging in only.
        removeInsertAction();
    }
}
