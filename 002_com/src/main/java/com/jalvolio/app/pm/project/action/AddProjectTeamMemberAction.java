package com.jalvolio.app.pm.project.action;

import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.Party;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Permission of project participants to add team members to the projects they take part in.
 * It is granted, not run: it shows on no table or form.
 */
public class AddProjectTeamMemberAction extends DataAction {

    public AddProjectTeamMemberAction() {
        super(Party.DEFINITION, MessagePGM.ADD_TEAM_MEMBERS, MessagePGM.ADD_TEAM_MEMBERS,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "add"), false, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the permission is used; the action itself is never shown.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean shouldDisplayActionRulesInAdminConfig() {
        return false;
    }
}
