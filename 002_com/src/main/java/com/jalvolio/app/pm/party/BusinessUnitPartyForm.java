/*
 * The party form for a business unit, set up with Party.BUSINESS_UNIT.
 */
package com.jalvolio.app.pm.party;

import com.jalvolio.model.pm.Party;

/**
 * The form of a party that is a business unit (an organization).
 */
public class BusinessUnitPartyForm extends DefaultPartyForm
{
	public BusinessUnitPartyForm()
	{
		super(Party.BUSINESS_UNIT);
	}
}
