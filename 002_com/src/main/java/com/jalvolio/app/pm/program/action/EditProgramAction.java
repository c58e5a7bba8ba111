/*
 * Defines the permission to edit programs as a data action. The action exists only so that it can
 * be granted; running it throws an exception, and its rules stay hidden in the admin
 * configuration.
 */
package com.jalvolio.app.pm.program.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.pm.Program;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Permission to edit programs: the groups granted it may own programs (GatewayRuntimeParameter.GROUPS_CAN_EDIT_PROGRAMS, ProgramForm).
 * It is granted, not run: it shows on no table or form.
 */
public class EditProgramAction extends DataAction {

    public EditProgramAction() {
        // The label is Edit followed by the definition's name.
        super(Program.DEFINITION, Message.EDIT, Message.EDIT.append(" ").append(Program.DEFINITION.getName()),
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "edit"), false, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the permission is used; the action itself is never shown.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean shouldDisplayActionRulesInAdminConfig() {
        // Keeps the action out of the rule settings of the admin configuration, since it is never
        // run.
        return false;
    }
}
