/*
 * Marks the selected inbox items as complete in a single pass. Each eligible item is set complete,
 * saved and tracked, then one commit follows, the inbox count is updated and any gathered errors
 * are shown, before the table refreshes. Eligibility is rechecked for each item, so a mixed
 * selection changes only the open items addressed to the user. Errors are collected rather than
 * thrown, so one failing item does not stop the rest.
 */
package com.jalvolio.ui.inbox;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.inbox.Inbox;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Marks the selected inbox items addressed to the user, and not complete yet, as complete (with
 * today as completion date).
 */
public class MarkInboxItemCompleteAction extends DataAction {

    public MarkInboxItemCompleteAction() {
        super(InboxItem.DEFINITION, Message.MARK_COMPLETE, Message.MARK_COMPLETE,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "complete"), true, true);
        setStandard(true);
    }

    @Override
    public boolean isEnabledFor(Persistent object) {
        // Non-inbox objects and items that are already complete are refused before the user check,
        // so the parent rule is consulted only for open items.
        if (!(object instanceof InboxItem)) {
            return false;
        }
        InboxItem item = (InboxItem) object;
        if (item.isComplete()) {
            return false;
        }
        String username = Application.getInstance() == null ? null : Application.getInstance().getUsername();
        // Only the recipient may complete an item; being the sender is not enough, unlike the
        // delete rule.
        return username != null && item.getTo() != null && username.equals(item.getTo().getUsername())
                && super.isEnabledFor(object);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            performAction();
        } catch (RMException ex) {
            // An error from performAction itself goes into the same dialog as the per-item errors.
            addError(null, ex);
            showErrorDialogIfErrorsOccurred();
        }
    }

    @Override
    public void performAction() throws RMException {
        // Clearing first keeps errors from an earlier run out of this run's dialog.
        clearErrors();
        List<Persistent> objects = getSelectedObjects();
        if (objects == null) {
            return;
        }
        for (Persistent object : objects) {
            if (!isEnabledFor(object)) {
                // An item that is not allowed is skipped instead of failing the whole selection.
                continue;
            }
            InboxItem item = (InboxItem) object;
            try {
                item.setComplete();
                item.saveOrUpdate();
                createDataActionTracking(item);
            } catch (PersistenceException ex) {
                // The item's error is recorded and the loop goes on; the commit below still runs
                // for the other items.
                addError(item, ex);
            }
        }
        try {
            // A single commit covers all items saved in the loop.
            PersistenceService.getInstance().commit();
        } catch (PersistenceException ex) {
            addError(null, ex);
        }
        // the user menu's count of unread items
        Inbox.update();
        showErrorDialogIfErrorsOccurred();
        // The refresh comes last, so the table shows the completion state after the commit.
        refresh();
    }
}
