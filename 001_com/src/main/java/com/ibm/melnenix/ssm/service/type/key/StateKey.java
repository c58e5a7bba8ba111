/*
 * Identifies a state by its short name within a country, holding the country part as a nested
 * CountryKey that is created on first use. The country code getters and setters delegate to that
 * nested key, and validation and resolution both check or resolve the country before the name.
 */
package com.ibm.melnenix.ssm.service.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.State;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@PersistentType( definitionClass = State.class )
public class StateKey extends BusinessObjectKey {

    private String _name;
    /**
     * Stays null until country() runs, which the two-argument constructor or any country code
     * accessor triggers.
     */
    private CountryKey _country;

    public StateKey() {

    }

    public StateKey( String name, String countryCode ) {
        _name = name;
        setCountryCode( countryCode );
    }

    private CountryKey country() {
        if ( _country == null ) {
            _country = new CountryKey();
        }
        return _country;
    }

    @XmlElement( required = true )
    public String getName() {
        return _name;
    }

    public void setName( String name ) {
        _name = name;
    }

    @XmlElement( required = true )
    public String getCountryCode() {
        return country().getCountryCode();
    }

    public void setCountryCode( String countryCode ) {
        country().setCountryCode( countryCode );
    }

    /**
     * Reads the field directly, so it returns null for a key whose country code was never set or
     * read.
     */
    public CountryKey getCountry() {
        return _country;
    }

    @Override
    public <T extends Persistent> T resolve() throws RMException {
        validate();
        // _country is non-null here because validate called country(); the resolved Country then
        // scopes the lookup by name.
        return (T)State.getState( (Country)_country.resolve(), _name );
    }

    @Override
    public void validate() throws RMException {
        // The country is checked first, so a key missing both parts reports the country code.
        country().validate();
        if ( StringUtil.isEmptyString( _name ) ) {
            throw new RMException( MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args( State.SHORT_NAME.getName(),
                                                                                      State.DEFINITION
                                                                                          .getSimpleName() ) );
        }
    }

    @Override
    public String getKeyIdentifier() {
        // The country code is appended first and the short name second into one builder;
        // getCountryCode goes through country(), so this creates the nested key if absent.
        return buildIdentifier( buildAttributeIdentifier( com.jalvolio.model.State.SHORT_NAME,
                                                          _name,
                                                          buildAttributeIdentifier( com.jalvolio.model.State.country()
                                                                                        .countryCode(),
                                                                                    getCountryCode(),
                                                                                    new StringBuilder() ) ) );
    }
}
