/*
 * Identifies a state by its name together with the code of the country it belongs to. The country
 * part lives in an embedded CountryKey created on first use, which lets the flat country-code
 * accessors and validate work on a fresh key.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.StateCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.State;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@PersistentType(definitionClass=State.class)
public class StateKey extends BusinessObjectKey
{
  private String _name;
  private CountryKey _country;

  public StateKey()
  {
  }

  public StateKey(String name, String countryCode)
  {
    this._name = name;
    setCountryCode( countryCode );
  }

  /**
   * Creates the embedded key lazily. getCountry bypasses this and returns null until a setter,
   * getter or validate has gone through here.
   */
  private CountryKey country()
  {
    if (_country == null)
      _country = new CountryKey();
    return _country;
  }

  @XmlElement(required=true)
  public String getName()
  {
    return _name;
  }

  public void setName(String name)
  {
    this._name = name;
  }

  @XmlElement(required=true)
  public String getCountryCode()
  {
    return country().getCountryCode();
  }

  public void setCountryCode(String countryCode)
  {
    country().setCountryCode( countryCode );
  }

  public CountryKey getCountry()
  {
    return _country;
  }

  @Override
  public StateCriteria getBusinessObjectCriteria() throws RMException
  {
    return new StateCriteria( this );
  }

  @Override
  public void validate() throws RMException
  {
    // Runs first, so a key missing both values reports the missing country code rather than the
    // name.
    country().validate();
    if (StringUtil.isEmptyString( _name ))
      throw new RMException( MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args( State.SHORT_NAME.getName(), State.DEFINITION.getSimpleName() ));
  }

  @Override
  public String getKeyIdentifier()
  {
    // The country-code attribute is built into the fresh builder first, and that builder is then
    // passed on for the short-name attribute.
    return buildIdentifier( buildAttributeIdentifier( com.jalvolio.model.State.SHORT_NAME, _name, buildAttributeIdentifier( com.jalvolio.model.State.country().countryCode(), getCountryCode(), new StringBuilder() )));
  }
}
