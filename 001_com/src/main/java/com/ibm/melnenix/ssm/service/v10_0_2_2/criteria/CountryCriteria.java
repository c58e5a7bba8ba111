/*
 * Builds a criteria that matches a Country by the country code taken from a CountryKey.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.WhereMatchesString;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Country;

public class CountryCriteria extends BusinessObjectCriteria {

    @SuppressWarnings("unused")
    private CountryCriteria() {
        super(Country.DEFINITION);
    }

    public CountryCriteria(CountryKey countryKey) throws RMException {
        this();

        // The key's code is resolved through Country.getCountry, and the match uses the code that
        // lookup returns. A null key code or an unresolved country still adds a where, on a null
        // value.
        Country country = countryKey.getCountryCode() == null ? null : Country.getCountry(countryKey.getCountryCode());
        getCriteria().getWheres().add(
                new WhereMatchesString(Country.COUNTRY_CODE.getFullName(), country == null ? null : country.getCountryCode()));
    }
}
