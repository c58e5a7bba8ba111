/*
 * Finds a country by its country code, after resolving that code through Country.getCountry.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Country;

public class CountryCriteria extends BusinessObjectCriteria {
	private CountryCriteria() {
		super(Country.DEFINITION);
	}

	public CountryCriteria(CountryKey countryKey) throws RMException {
		this();
		// The where clause uses the code of the resolved country, not the raw input. When the
		// input code is null or no country is found, the clause matches null.
		Country country = countryKey.getCountryCode() == null ? null : Country.getCountry(countryKey.getCountryCode());
		getCriteria().getWheres().add(new WhereMatchesString(Country.COUNTRY_CODE.getFullName(), country == null ? null : country.getCountryCode()));
	}

}
