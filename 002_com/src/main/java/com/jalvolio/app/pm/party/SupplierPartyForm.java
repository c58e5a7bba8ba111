/*
 * The party form for a supplier, set up with Party.SUPPLIER.
 */
package com.jalvolio.app.pm.party;

import com.jalvolio.model.pm.Party;

/**
 * The form of a party that is a supplier.
 */
public class SupplierPartyForm extends DefaultPartyForm
{
	public SupplierPartyForm()
	{
		super(Party.SUPPLIER);
	}
}
