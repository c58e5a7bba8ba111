/*
 * Defines the permission to add objectives as a data action on the objective definition. The
 * action is only meant to be granted: running it throws, and its rules are hidden in the admin
 * configuration.
 */
package com.jalvolio.app.pm.project.action;

import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.Objective;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Permission of project participants to add objectives to the projects they take part in.
 * It is granted, not run: it shows on no table or form.
 */
public class AddProjectObjectiveAction extends DataAction {

    public AddProjectObjectiveAction() {
        // The same message serves as both the name and the description.
        super(Objective.DEFINITION, MessagePGM.ADD_OBJECTIVES, MessagePGM.ADD_OBJECTIVES,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "add"), false, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the permission is used; the action itself is never shown.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean shouldDisplayActionRulesInAdminConfig() {
        // Hidden from the admin configuration's action rules, since nothing ever runs it.
        return false;
    }
}
