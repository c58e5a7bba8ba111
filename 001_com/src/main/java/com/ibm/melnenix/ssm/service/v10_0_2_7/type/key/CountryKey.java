/*
 * Identifies a country by its code so the service can reach it in the model. The code turns into a
 * CountryCriteria for queries, validate checks that it is present, and the key identifier is built
 * from the country-code attribute and its value. StateKey embeds one of these keys to carry its
 * country.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.CountryCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@PersistentType(definitionClass=Country.class)
public class CountryKey extends BusinessObjectKey
{
  private String _countryCode;

  public CountryKey()
  {
  }

  public CountryKey(String countryCode)
  {
    this._countryCode = countryCode;
  }

  public String getCountryCode()
  {
    return _countryCode;
  }

  public void setCountryCode(String countryCode)
  {
    this._countryCode = countryCode;
  }

  @Override
  public CountryCriteria getBusinessObjectCriteria() throws RMException
  {
    return new CountryCriteria( this );
  }

  @Override
  public void validate() throws RMException
  {
    // A code that StringUtil reports as empty fails with the undefined-key-attribute message,
    // which names the country-code attribute and the Country type.
    if (StringUtil.isEmptyString( _countryCode ))
      throw new RMException( MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args( Country.COUNTRY_CODE.getName(), Country.DEFINITION.getSimpleName() ));
  }

  @Override
  public String getKeyIdentifier()
  {
    return buildIdentifier( buildAttributeIdentifier( Country.COUNTRY_CODE, _countryCode, new StringBuilder() ));
  }
}
