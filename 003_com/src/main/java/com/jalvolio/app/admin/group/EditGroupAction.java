/*
 * Adjusts the generic edit action for group records: once the base state is set, the action is
 * disabled for a group the user may not edit.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.form.BaseForm;

/**
 * Edit action of groups and roles: offered only for a group the user may edit.
 */
public class EditGroupAction extends EditAction {

    public EditGroupAction() {
        super(AdfGroup.DEFINITION);
    }

    @Override
    public void resetState() {
        // Base state first; the override only ever disables, so an enabled action always reflects
        // the superclass's decision.
        super.resetState();
        BaseForm form = getForm();
        // No form, a hidden action or a non-group object leaves the base state unchanged.
        if (form != null && isVisible()) {
            Persistent object = form.getObject();
            if (object instanceof Group && !((Group) object).isEditable()) {
                setEnabled(false);
            }
        }
    }
}
