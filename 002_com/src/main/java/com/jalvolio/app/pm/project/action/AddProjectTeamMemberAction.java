/*
 * Adds users to a project's team; the parties it creates refer to the project through
 * Party.PROJECT.
 */
package com.jalvolio.app.pm.project.action;

import com.jalvolio.app.pm.party.AbstractAddTeamMembersAction;
import com.jalvolio.model.pm.Party;

/**
 * Adds users to the team of a project (the Team tab of its form), as project participants may for
 * the projects they take part in.
 */
public class AddProjectTeamMemberAction extends AbstractAddTeamMembersAction {

    public AddProjectTeamMemberAction() {
        // Sets the attribute that is used to find the current members and to link the new parties.
        super(Party.PROJECT);
    }
}
