/*
 * Identifies a currency by its code. getBusinessObjectCriteria wraps the key in a
 * CurrencyCriteria, and getKeyIdentifier builds the identifier from the code attribute and its
 * value. The attribute metadata used in messages and identifiers comes from the mdm Currency
 * class.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.CurrencyCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.Currency;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@PersistentType(definitionClass = Currency.class)
public class CurrencyKey extends BusinessObjectKey
{
    private String _currencyCode;

    public String getCurrencyCode()
    {
        return _currencyCode;
    }

    public void setCurrencyCode(String currencyCode)
    {
        _currencyCode = currencyCode;
    }

    @Override
    public CurrencyCriteria getBusinessObjectCriteria() throws RMException
    {
        return new CurrencyCriteria(this);
    }
    
    @Override
    public void validate() throws RMException
    {
        // Checks only for null. An empty string therefore passes here, whereas CountryKey and
        // StateKey reject empty values.
        if (_currencyCode == null)
            throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(com.jalvolio.model.mdm.Currency.CURRENCY_CODE.getName(), com.jalvolio.model.mdm.Currency.DEFINITION.getSimpleName()));
    }

    @Override
    public String getKeyIdentifier()
    {
        // A fresh builder holds only the currency-code attribute and value before buildIdentifier
        // turns it into the identifier.
        return buildIdentifier(buildAttributeIdentifier(com.jalvolio.model.mdm.Currency.CURRENCY_CODE, _currencyCode, new StringBuilder()));
    }
    
}
