/*
 * Identifies a currency by its code and resolves it through a CurrencyCriteria search run by the
 * base key, rather than by a direct lookup.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.type.key;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.CurrencyCriteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.Currency;
import com.jalvolio.or.Persistent;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@PersistentType(definitionClass = Currency.class)
public class CurrencyKey extends BusinessObjectKey {

    private String _currencyCode;

    public String getCurrencyCode() {
        return _currencyCode;
    }

    public void setCurrencyCode( String currencyCode ) {
        _currencyCode = currencyCode;
    }

    /**
     * Passes this key into a CurrencyCriteria and lets BusinessObjectKey.resolve run it; no
     * validate call happens in this method.
     */
    public <T extends Persistent> T resolve() throws RMException {
        return super.resolve( new CurrencyCriteria( this ) );
    }

    /**
     * Only a null code is rejected, so an empty string passes; the message names the mdm Currency
     * attribute and type, not the model Currency given in the annotation.
     */
    public void validate() throws RMException {
        if( _currencyCode == null )
            throw new RMException( MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args( new Object[] {
                    com.jalvolio.model.mdm.Currency.CURRENCY_CODE.getName(),
                    com.jalvolio.model.mdm.Currency.DEFINITION.getSimpleName() } ) );
    }

    public String getKeyIdentifier() {

        return buildIdentifier( buildAttributeIdentifier( com.jalvolio.model.mdm.Currency.CURRENCY_CODE, _currencyCode,
                new StringBuilder() ) );
    }
}
