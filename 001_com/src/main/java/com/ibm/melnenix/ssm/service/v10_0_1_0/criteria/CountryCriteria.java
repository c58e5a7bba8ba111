package com.ibm.melnenix.ssm.service.v10_0_1_0.criteria;

import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.WhereMatchesString;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Country;

/**
 * Criteria for Country objects, looked up by country code; logically deleted countries are
 * excluded.
 */
public class CountryCriteria
    extends BusinessObjectCriteria
{

/**
 * Constructs a country criteria with the specified business object definition.
 */
private CountryCriteria()
{
   super(false,Country.DEFINITION);
}


/**
 * Constructs a country criteria for retrieving the specified Country object.
 */

public CountryCriteria(CountryKey country)
   throws RMException
{
   this();
   // Only the country code is matched; a null code is passed through as is.
   getCriteria().getWheres().add(new WhereMatchesString(Country.COUNTRY_CODE.getFullName(),country.getCountryCode()));
}

}
