/*
 * JAXB registry of no-argument factory methods for the four key types, so an unmarshaller can
 * create each key before filling its properties.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.key;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
  public CountryKey createCountryKey()
  {
    return new CountryKey();
  }

  public CurrencyKey createCurrencyKey()
  {
    return new CurrencyKey();
  }

  public LanguageKey createLanguageKey()
  {
    return new LanguageKey();
  }

  public StateKey createStateKey()
  {
    return new StateKey();
  }
}
