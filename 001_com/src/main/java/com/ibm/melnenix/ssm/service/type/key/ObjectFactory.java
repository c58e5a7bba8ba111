/*
 * JAXB registry whose factory methods each return a new, empty country, currency, language or
 * state key.
 */
package com.ibm.melnenix.ssm.service.type.key;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public CountryKey createCountryKey() {
        return new CountryKey();
    }

    public CurrencyKey createCurrencyKey() {
        return new CurrencyKey();
    }

    public LanguageKey createLanguageKey() {
        return new LanguageKey();
    }

    public StateKey createStateKey() {
        return new StateKey();
    }
}
