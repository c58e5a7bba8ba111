/*
 * Identifies a State by its short name within a country, holding the country as a nested
 * CountryKey. Resolution validates both parts, resolves the country first and then looks up the
 * State by that Country and the name.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.type.key;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.State;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@PersistentType(definitionClass = State.class)
public class StateKey extends BusinessObjectKey {

    private String _name;
    /**
     * Created lazily by country(); stays null until a country-code accessor, the two-argument
     * constructor or validate runs.
     */
    private CountryKey _country;

    public StateKey() {
    }

    /**
     * Goes through setCountryCode so the nested CountryKey is created here.
     */
    public StateKey( String name, String countryCode ) {

        _name = name;
        setCountryCode( countryCode );
    }

    private CountryKey country() {
        if( _country == null ) {
            _country = new CountryKey();
        }
        return _country;
    }

    @XmlElement(required = true)
    public String getName() {
        return _name;
    }

    public void setName( String name ) {
        _name = name;
    }

    @XmlElement(required = true)
    public String getCountryCode() {
        return country().getCountryCode();
    }

    public void setCountryCode( String countryCode ) {
        country().setCountryCode( countryCode );
    }

    /**
     * Returns the raw field, which is null if nothing has touched the country code yet, unlike
     * getCountryCode.
     */
    public CountryKey getCountry() {
        return _country;
    }

    @SuppressWarnings("unchecked")
    public <T extends Persistent> T resolve() throws RMException {
        // validate must come first: it creates _country through country(), so the dereference
        // below cannot hit a null field.
        validate();
        return (T) State.getState( (Country) _country.resolve(), _name );
    }

    public void validate() throws RMException {

        // The country is checked before the name, so a key missing both reports the country code.
        country().validate();

        if( StringUtil.isEmptyString( _name ) )
            throw new RMException( MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args( new Object[] {
                    State.SHORT_NAME.getName(), State.DEFINITION.getSimpleName() } ) );
    }

    public String getKeyIdentifier() {
        
        // The identifier is built country code first, then short name, from the
        // com.jalvolio.model.State definition rather than the mdm one.
        return buildIdentifier( buildAttributeIdentifier(  com.jalvolio.model.State.SHORT_NAME, _name, 
                buildAttributeIdentifier( com.jalvolio.model.State.country().countryCode()  , getCountryCode(), 
                new StringBuilder() ) ) );
    }
}
