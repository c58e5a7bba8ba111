/*
 * Narrows the generic delete action for inbox items to the items the current user sent or
 * received. Any other object keeps the parent's rule unchanged.
 */
package com.jalvolio.ui.inbox;

import com.jalvolio.inbox.InboxItem;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.app.Application;

/**
 * Deletes inbox items; the user may delete the items addressed to the user and those the user
 * sent.
 */
public class DeleteInboxItemAction extends DeleteAction {

    public DeleteInboxItemAction() {
        super(InboxItem.DEFINITION);
    }

    @Override
    public boolean isEnabledFor(Persistent object) {
        if (!(object instanceof InboxItem)) {
            return super.isEnabledFor(object);
        }
        InboxItem item = (InboxItem) object;
        // With no application instance there is no user name, so no inbox item can be deleted
        // then.
        String username = Application.getInstance() == null ? null : Application.getInstance().getUsername();
        // Null sender or recipient fields are skipped; a match on either side is enough, but the
        // parent's rule must also allow the delete.
        boolean own = username != null
                && ((item.getTo() != null && username.equals(item.getTo().getUsername()))
                    || (item.getFrom() != null && username.equals(item.getFrom().getUsername())));
        return own && super.isEnabledFor(object);
    }
}
