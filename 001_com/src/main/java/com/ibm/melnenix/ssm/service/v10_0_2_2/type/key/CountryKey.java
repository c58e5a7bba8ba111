/*
 * Identifies a country by its code alone when it is used as a key. validate rejects a code that
 * StringUtil.isEmptyString reports as empty. getBusinessObjectCriteria wraps this key in a
 * CountryCriteria, and getKeyIdentifier builds a portable identifier from the country-code
 * attribute and its value.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.CountryCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@PersistentType(definitionClass = Country.class)
public class CountryKey extends BusinessObjectKey
{
    private String _countryCode;

    public CountryKey()
    {
        // nothing to do
    }

    /**
     * Lets a caller such as StateKey build a key with its code already set.
     */
    public CountryKey(String countryCode)
    {
        _countryCode = countryCode;
    }

    public String getCountryCode()
    {
        return _countryCode;
    }

    public void setCountryCode(String countryCode)
    {
        _countryCode = countryCode;
    }

    @Override
    public CountryCriteria getBusinessObjectCriteria() throws RMException
    {
        return new CountryCriteria(this);
    }

    @Override
    public void validate() throws RMException
    {
        // Reports the country-code attribute name and the Country definition in the error, so the
        // message says which field of which type is missing.
        if (StringUtil.isEmptyString(_countryCode))
            throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(Country.COUNTRY_CODE.getName(), Country.DEFINITION.getSimpleName()));
    }

    @Override
    public String getKeyIdentifier()
    {
        // Appends the code attribute and its value to a fresh builder, then passes that builder to
        // buildIdentifier to form the identifier.
        return buildIdentifier(buildAttributeIdentifier(Country.COUNTRY_CODE, _countryCode, new StringBuilder()));
    }
}
