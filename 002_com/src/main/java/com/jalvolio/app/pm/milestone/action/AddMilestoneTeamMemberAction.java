/*
 * Adds users to a milestone's team; the parties it creates refer to the milestone through
 * Party.MILESTONE.
 */
package com.jalvolio.app.pm.milestone.action;

import com.jalvolio.app.pm.party.AbstractAddTeamMembersAction;
import com.jalvolio.model.pm.Party;

/**
 * Adds users to the team of a milestone (the Team tab of its form), as project participants may
 * for the milestones of their projects.
 */
public class AddMilestoneTeamMemberAction extends AbstractAddTeamMembersAction {

    public AddMilestoneTeamMemberAction() {
        // Sets the attribute that getMemberIds filters on and that performAction fills in on each
        // new party.
        super(Party.MILESTONE);
    }
}
