/*
 * Identifies a currency by its code and resolves it through a CurrencyCriteria query built from
 * this key, not through a direct lookup. Attribute names in messages and the identifier come from
 * the mdm Currency model.
 */
package com.ibm.melnenix.ssm.service.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.criteria.CurrencyCriteria;
import com.ibm.melnenix.ssm.service.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.Currency;
import com.jalvolio.or.Persistent;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@PersistentType( definitionClass = Currency.class )
public class CurrencyKey extends BusinessObjectKey {

    private String _currencyCode;

    public String getCurrencyCode() {
        return _currencyCode;
    }

    public void setCurrencyCode( String currencyCode ) {
        _currencyCode = currencyCode;
    }

    @Override
    public <T extends Persistent> T resolve() throws RMException {
        // The criteria is built from this key and handed to the inherited resolve, whose result is
        // returned as is.
        return super.resolve( new CurrencyCriteria( this ) );
    }

    @Override
    public void validate() throws RMException {
        // Only null is rejected; an empty string passes, unlike CountryKey and StateKey, which use
        // isEmptyString.
        if ( _currencyCode == null ) {
            throw new RMException( MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args( com.jalvolio.model.mdm.Currency.CURRENCY_CODE.getName(),
                                                                                      com.jalvolio.model.mdm.Currency.DEFINITION
                                                                                          .getSimpleName() ) );
        }
    }

    @Override
    public String getKeyIdentifier() {
        // Same one-attribute shape as CountryKey: the currency code and its value are appended,
        // then wrapped.
        return buildIdentifier( buildAttributeIdentifier( com.jalvolio.model.mdm.Currency.CURRENCY_CODE, _currencyCode,
                                                          new StringBuilder() ) );
    }
}
