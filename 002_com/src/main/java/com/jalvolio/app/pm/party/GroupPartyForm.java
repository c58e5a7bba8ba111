/*
 * The party form for a group. After the form's values have been applied, a group chosen from the
 * groups table is replaced by its underlying group row, which is what the party stores.
 */
package com.jalvolio.app.pm.party;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.model.pm.Party;
import com.jalvolio.security.Group;

/**
 * The form of a party that is a group, whose users see what the party is on.
 */
public class GroupPartyForm extends DefaultPartyForm
{
	public GroupPartyForm()
	{
		super(Party.GROUP);
	}

	/**
	 * The groups' table offers each group as its Group; the party refers to the group's row (as
	 * a job notification does), which this session may hold already.
	 */
	@Override
	public void applyChanges()
      throws ValidationException
	{
		super.applyChanges();
		Party party = (Party)getObject();
		if (party.getGroup() instanceof Group)
		{
			// The replacement happens only when the value is a Group; any other value, including
			// null, is left as it is.
			party.setGroup(((Group)party.getGroup()).getAdfGroup());
		}
	}
}
