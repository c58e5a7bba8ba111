/*
 * Finds a currency by key. The query runs against the currency definition and, by the base class
 * default, leaves out logically deleted rows.
 */
package com.ibm.melnenix.ssm.service.criteria;

import com.ibm.melnenix.ssm.service.type.key.CurrencyKey;
import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesString;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Currency;

/**
 * Query criteria over currencies, always one currency-code match taken directly from the key,
 * including a null code.
 */
public class CurrencyCriteria extends BusinessObjectCriteria {

    @SuppressWarnings("unused")
    private CurrencyCriteria() {
        super(Currency.DEFINITION);
    }

    public CurrencyCriteria(CurrencyKey currency) throws RMException {
        this();
        // A null key throws here, before any where is added.
        getCriteria().getWheres().add(new WhereMatchesString(Currency.CURRENCY_CODE.getFullName(), currency.getCurrencyCode()));
    }
}
