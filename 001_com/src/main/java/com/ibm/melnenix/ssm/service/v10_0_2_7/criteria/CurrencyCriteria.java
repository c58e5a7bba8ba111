/*
 * Finds a currency by its currency code.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.CurrencyKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Currency;

public class CurrencyCriteria extends BusinessObjectCriteria {
	
	private CurrencyCriteria() {
		super(Currency.DEFINITION);
	}

	public CurrencyCriteria(CurrencyKey currency) throws RMException {
		this();
		// The key's currency code is used as given, with no check for null or empty.
		getCriteria().getWheres().add(new WhereMatchesString(Currency.CURRENCY_CODE.getFullName(), currency.getCurrencyCode()));
	}
}
