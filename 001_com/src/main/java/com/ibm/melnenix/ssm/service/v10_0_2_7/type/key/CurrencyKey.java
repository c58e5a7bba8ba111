/*
 * Identifies a currency by its code, which is set only through the bean setter, because the
 * implicit no-argument constructor is the only one, as ObjectFactory uses. The code becomes a
 * CurrencyCriteria for queries, validate checks it, and the key identifier is built from the
 * currency-code attribute and value.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.CurrencyCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.Currency;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@PersistentType(definitionClass=Currency.class)
public class CurrencyKey extends BusinessObjectKey
{
  private String _currencyCode;

  public String getCurrencyCode()
  {
    return _currencyCode;
  }

  public void setCurrencyCode(String currencyCode)
  {
    this._currencyCode = currencyCode;
  }

  @Override
  public CurrencyCriteria getBusinessObjectCriteria() throws RMException
  {
    return new CurrencyCriteria( this );
  }

  @Override
  public void validate() throws RMException
  {
    // Only a null code is rejected here, and the message names the currency-code attribute and
    // type from the mdm model.
    if (_currencyCode == null)
      throw new RMException( MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args( com.jalvolio.model.mdm.Currency.CURRENCY_CODE.getName(), com.jalvolio.model.mdm.Currency.DEFINITION.getSimpleName() ));
  }

  /**
   * The attribute comes from com.jalvolio.model.mdm.Currency, while the persistent type named
   * above is com.jalvolio.model.Currency.
   */
  @Override
  public String getKeyIdentifier()
  {
    return buildIdentifier( buildAttributeIdentifier( com.jalvolio.model.mdm.Currency.CURRENCY_CODE, _currencyCode, new StringBuilder() ));
  }
}
