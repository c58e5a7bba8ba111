package com.jalvolio.model.mdm;

import com.melnenix.sync.service.SynchronizationException;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.system.SystemInitializer;

public class Country extends com.jalvolio.model.Country {

    protected Country() {
        super();
    }
    
    /**
     * Does nothing until the system is initialized. After that, a failed country sync is raised as
     * RMException, which aborts the insert or update.
     */
    private void onInsertAndUpdate()
    throws RMException {
    	if (!SystemInitializer.isInitialized()) {
    	   return;
    	}

    	try {
    	   VSMDataSyncHelper.getInstance().getCountrySyncService().sync(getCountryCode());
    	} catch (SynchronizationException e) {
    	   e.printStackTrace();
    	   throw new RMException(e);
    	}
    }
    
    @Override
    protected void onInsert() throws RMException {
    	super.onInsert();
    	onInsertAndUpdate();
    }

	@Override
    protected void onUpdate() throws RMException {
    	super.onUpdate();
    	onInsertAndUpdate();
    }
    /**
     * Attributes
     */
    public static final 
    Attribute NUMERICAL_CODE =
        Country.DEFINITION.getAttribute("numericalCode");

    public String getNumericalCode()
    {
        return (String)getValue(NUMERICAL_CODE, false);
    }
    public void setNumericalCode(String numericalCode)
    {
        setValue(NUMERICAL_CODE, numericalCode, false);
    }
    
    
    /**
     * calculate Country object from a given cell value at run-time
     * 
     * "excel spreadsheet cell value has 3 possible scenarios":
     * 
     * 1) Scenario -- a country code provided (need to look up db)
     * 2) Scenario -- ISO 3-alpha code provided  (need to look up db)
     * 
     * 3) Scenario -- a Full country name provided (need to look up db)
     * 
     * 
     * @param countryCellValue
     * @return Country Object Instance
     * @throws RMException
     */
    public static Country getCountry(String countryCellValue)
    throws RMException {
    	Country country = null;
    	if (countryCellValue != null && countryCellValue.trim().length() > 0 ) {
    		ObjectQuery query = Country.select();
    		// test if it's a country code, country code is ISO 2-alpha
    		countryCellValue = countryCellValue.trim();
    		int countryLength = countryCellValue.length();

    		// The trimmed length picks the column. "US" is matched as a country code and "USA" as
    		// an ISO 3 code, while longer values are matched as a name, ignoring case.
    		if (countryLength == 2) {
    			//populate by country code
    			query = query.where(Country.COUNTRY_CODE
    					.isEqualToIgnoreCase(countryCellValue));
    		} else if (countryLength == 3) {
    			// ISO 3-alpha
    			query = query
    					.where(Country.ISO3_CODE.isEqualToIgnoreCase(countryCellValue));
    		} else {
    			query = query
    					.where(Country.NAME.isEqualToIgnoreCase(countryCellValue));
    		}
    		ObjectList<Country> countries = query.execute();
    		// The contains fallback runs only for names longer than 3 characters that found no
    		// exact match. A partial name matching several countries then ends up as ambiguous.
    		if (countryLength > 3) {
    			if (countries == null || countries.size() == 0) {
    				query = Country.select().where(
    						Country.NAME.containsIgnoreCase(countryCellValue));
    				countries = query.execute();
    			}

    		}

    		if (countries == null || countries.isEmpty()) {
    			throw new RMException(Message.INVALID_OBJECT_VALUE.args(new Object[]{Message.COUNTRY, countryCellValue}));
    		}
    		if (countries.size() > 1) {
    			throw new RMException(MessageVSM.AMBIGUOUS_COUNTRY.args(new Object[]{countryCellValue}));
    		}
    		country = countries.get(0);
    	}
    	return country;
    }
}
