/*
 * Identifies a Country by its country code alone and turns that code into the stored Country,
 * checking the code before any lookup. The @PersistentType annotation ties the key to the Country
 * definition, and the identifier is built from the single COUNTRY_CODE attribute.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.type.key;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@PersistentType(definitionClass = Country.class)
public class CountryKey extends BusinessObjectKey {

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

    /**
     * Validates first, so a code that StringUtil counts as empty fails with an RMException instead
     * of reaching Country.getCountry; the cast to T is unchecked.
     */
    @SuppressWarnings("unchecked")
    public <T extends Persistent> T resolve() throws RMException {
        validate();
        return (T) Country.getCountry( _countryCode );
    }

    public void validate() throws RMException {
        if( StringUtil.isEmptyString( _countryCode ) )
            throw new RMException( MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args( new Object[] {
                    Country.COUNTRY_CODE.getName(), Country.DEFINITION.getSimpleName() } ) );
    }

    /**
     * Appends the code as a COUNTRY_CODE attribute to a fresh builder, then lets buildIdentifier
     * wrap that builder's content.
     */
    public String getKeyIdentifier() {
        return buildIdentifier( buildAttributeIdentifier( Country.COUNTRY_CODE, _countryCode, new StringBuilder() ) );
    }
}
