/*
 * Adjusts the generic delete action for group records: it is disabled whenever the form shows a
 * base group or a group the user may not edit.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.form.BaseForm;

/**
 * Delete action of groups and roles: base groups and groups the user may not edit cannot be
 * deleted; the form refuses to delete a group that still has users.
 */
public class DeleteGroupAction extends DeleteAction {

    public DeleteGroupAction() {
        super(AdfGroup.DEFINITION);
    }

    @Override
    public void resetState() {
        // The base state is computed first; this override can only switch the action off, never
        // back on.
        super.resetState();
        BaseForm form = getForm();
        // With no form, or with the action hidden, nothing more is checked and the base state
        // stands.
        if (form != null && isVisible()) {
            Persistent object = form.getObject();
            // An object that is not a Group leaves the base state untouched.
            if (object instanceof Group) {
                Group group = (Group) object;
                if (group.isBase() || !group.isEditable()) {
                    setEnabled(false);
                }
            }
        }
    }
}
