/*
 * Action on the group form that clones the group shown. It only holds the form and passes the
 * click to the form's doClonePrompt, which does all the work.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Action of the group form that clones the group shown (its configuration included) under a new
 * name asked from the user.
 */
public class CloneGroupAction extends AbstractAction {

    private final GroupForm _form;

    /**
     * @param form the group form
     * @param type whether the form shows groups or roles
     */
    public CloneGroupAction(GroupForm form, Group.GroupType type) {
        // The group type picks role or group wording for both messages; the first, used as the
        // label, gets an ellipsis because a prompt follows.
        super((type == Group.GroupType.ROLE ? MessageAdministration.CLONE_ROLE : MessageAdministration.CLONE_GROUP).append("..."),
                type == Group.GroupType.ROLE ? MessageAdministration.CLONE_ROLE : MessageAdministration.CLONE_GROUP,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "clone"));
        _form = form;
    }

    public void actionPerformed(ActionEvent e) {
        _form.doClonePrompt();
    }
}
