package com.jalvolio.app.pm.party;

import com.jalvolio.model.pm.Party;

/**
 * The form of a party that is a group, whose users see what the party is on.
 */
public class GroupPartyForm extends DefaultPartyForm
{
	public GroupPartyForm()
	{
		super(Party.GROUP);
	}
}
