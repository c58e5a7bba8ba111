/*
 * Identifies a state by its short name together with the code of its country. The country code is
 * held in a CountryKey that is created lazily on first use. validate checks the country before the
 * name, and getKeyIdentifier combines both values into one identifier, with the country code
 * placed first.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.StateCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.State;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@PersistentType(definitionClass = State.class)
public class StateKey extends BusinessObjectKey
{
    private String _name;
    /**
     * Stays null until country() is first called through the country-code accessors or by
     * validate.
     */
    private CountryKey _country;

    public StateKey()
    {
        // nothing to do here
    }

    /**
     * Routing the code through setCountryCode makes the nested CountryKey exist as soon as this
     * constructor returns.
     */
    public StateKey(String name, String countryCode)
    {
        _name = name;
        setCountryCode(countryCode);
    }

    private CountryKey country()
    {
        // Creating the key on demand means that reading getCountryCode on an empty StateKey yields
        // null, not a NullPointerException, but it leaves a CountryKey behind.
        if (_country == null)
            _country = new CountryKey();

        return _country;
    }

    @XmlElement(required = true)
    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    @XmlElement(required = true)
    public String getCountryCode()
    {
        return country().getCountryCode();
    }

    public void setCountryCode(String countryCode)
    {
        country().setCountryCode(countryCode);
    }

    public CountryKey getCountry()
    {
        // Returns the raw field without calling country(), so the result is null if nothing has
        // touched the country code yet.
        return _country;
    }

    @Override
    public StateCriteria getBusinessObjectCriteria() throws RMException
    {
        return new StateCriteria(this);
    }

    @Override
    public void validate() throws RMException
    {
        // Validating the country first means that when both values are missing, the error reported
        // is the one for the country code.
        country().validate();

        if (StringUtil.isEmptyString(_name)) {
            throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(State.SHORT_NAME.getName(), State.DEFINITION.getSimpleName()));
        }
    }

    @Override
    public String getKeyIdentifier()
    {
        // The inner call writes the country code into a fresh builder, and the outer call appends
        // the short name to that same builder before buildIdentifier wraps the result.
        return buildIdentifier(buildAttributeIdentifier(com.jalvolio.model.State.SHORT_NAME, _name,
                buildAttributeIdentifier(com.jalvolio.model.State.country().countryCode(), getCountryCode(), new StringBuilder())));
    }
}
