package com.jalvolio.model.mdm;

import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.personalization.mdm.general.CurrencyPreference;
import com.jalvolio.util.StringUtil;

public class Currency extends com.jalvolio.model.Currency
{
	public static final CurrencyPreference CURRENCY_PREFERENCE = new CurrencyPreference();
	
    protected Currency()
    {
        super();
    }
    
    /**
     * Return Currency object whose code is the part of the given value
     * before " (".
     * 
     * Returns null if the value is empty, has no " (" or no currency
     * with that code is found.
     */
    public static Currency valueOf(String code)
    {
    	if(StringUtil.isEmptyString(code))
    	{
    		return null;
    	}
    	
    	int index = code.indexOf(" (");
    	if(index == -1)
    	{
    		return null;
    	}
    	
    	Currency currency = null;
    	String currencyCode = code.substring(0,index);
    	
    	// A missing currency is not an error here and yields null.
    	try{
    		currency = (Currency) Currency.findByKey(currencyCode);
    	}catch(NoSuchObjectException nsOjex) {
    		//ignore
    	}
    	
    	return currency;
    }
    
    /**
     * A record state of 0 means active and 1 means inactive. Any other value makes both checks
     * false, and a null state throws.
     */
    public boolean isActive()
    {
    	return getRecordState().doubleValue() == 0;
    }
    
    public boolean isInactive()
    {
    	return getRecordState().doubleValue() == 1;
    }
    

}
