/*
 * Deletion action for organizations. The deletion itself is inherited from DeleteAction; this
 * class adds only a static pre-check that callers run before prompting, which both returns the
 * answer and shows the error dialog.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.org.Organization;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;

import java.util.List;

/**
 * Deletes organizations. Organizations that users (active or deleted) belong to cannot be
 * deleted; the table and the form check {@link #canDelete} before prompting.
 */
public class DeleteOrganizationAction extends DeleteAction {

    public DeleteOrganizationAction() {
        super(Organization.DEFINITION);
    }

    /**
     * Whether the organizations can be deleted; if not, the user is told why.
     * @param orgIds the ids of the organizations
     * @return false when users belong to any of them
     */
    public static boolean canDelete(List<Long> orgIds) {
        // One check covers the whole list: if any of the organizations has users, the answer is
        // false for all of them and the dialog is shown once.
        if (Organization.hasUsers(orgIds)) {
            new MessageDialog(Message.ERROR, MessageVSM.CANT_DELETE_ORGANIZATIONS_WITH_ACTIVE_DELETED_USERS, Buttons.OK).setVisible(true);
            return false;
        }
        return true;
    }
}
