/*
 * Identifies a country by its code alone and turns that code into the persisted Country. resolve
 * validates first, so an empty code raises RMException instead of reaching Country.getCountry.
 */
package com.ibm.melnenix.ssm.service.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@PersistentType( definitionClass = Country.class )
public class CountryKey extends BusinessObjectKey {

    /**
     * The only key attribute; it stays null until the constructor or setter fills it.
     */
    private String _countryCode;

    public CountryKey() {

    }

    public CountryKey( String countryCode ) {
        _countryCode = countryCode;
    }

    public String getCountryCode() {
        return _countryCode;
    }

    public void setCountryCode( String countryCode ) {
        _countryCode = countryCode;
    }

    @Override
    public <T extends Persistent> T resolve() throws RMException {
        validate();
        return (T)Country.getCountry( _countryCode );
    }

    @Override
    public void validate() throws RMException {
        // The message names the country code attribute and the Country type, so callers learn
        // which key part was missing.
        if ( StringUtil.isEmptyString( _countryCode ) ) {
            throw new RMException( MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args( Country.COUNTRY_CODE.getName(),
                                                                                      Country.DEFINITION
                                                                                         .getSimpleName() ) );
        }
    }

    @Override
    public String getKeyIdentifier() {
        // One attribute pair, the country code and its value, is appended to a fresh builder and
        // then wrapped by buildIdentifier.
        return buildIdentifier( buildAttributeIdentifier( Country.COUNTRY_CODE, _countryCode, new StringBuilder() ) );
    }
}
