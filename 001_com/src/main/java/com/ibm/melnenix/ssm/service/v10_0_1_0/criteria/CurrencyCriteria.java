package com.ibm.melnenix.ssm.service.v10_0_1_0.criteria;

import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.CurrencyKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.WhereMatchesString;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Currency;

/**
 * Criteria for Currency objects, looked up by currency code; logically deleted currencies are
 * excluded.
 */
public class CurrencyCriteria
    extends BusinessObjectCriteria
{

/**
 * Constructs a currency criteria with the specified business object definition.
 */
private CurrencyCriteria()
{
   super(false,Currency.DEFINITION);
}


/**
 * Constructs a currency criteria for retrieving the specified Currency object.
 *
 * @param currency Identifies the Currency object to retrieve.
 *
 * @exception RMException Exception thrown when error occurs.
 */

public CurrencyCriteria(CurrencyKey currency)
   throws RMException
{
   this();
   // The currency code is the sole where clause, so the lookup returns every currency sharing that
   // code.
   getCriteria().getWheres().add(new WhereMatchesString(Currency.CURRENCY_CODE.getFullName(),currency.getCurrencyCode()));
}

}
