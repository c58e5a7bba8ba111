/*
 * The party form for a user. Its user picker is limited to the users that may be team members, the
 * same set that the add-team-members action offers.
 */
package com.jalvolio.app.pm.party;

import com.jalvolio.app.pm.task.action.AssignTaskAction;
import com.jalvolio.model.pm.Party;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;

/**
 * The form of a party that is a user, chosen among the users who can be team members (the row
 * level security of the party's user); tasks are given to such members.
 */
public class UserPartyForm extends DefaultPartyForm
{
	public UserPartyForm()
	{
		super(Party.USER);
		FormControl user = getControl(Party.USER);
		// The restriction is applied only when the user control is a popup list; any other kind of
		// control is left unrestricted.
		if (user instanceof PopupListControl)
		{
			((PopupListControl) user).setRowLevelSecurity(AssignTaskAction.getRowLevelSecurity(Party.USER, false));
		}
	}
}
