package com.ibm.melnenix.ssm.service.v10_0_2_2.type.key;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * in the com.ibm.melnenix.ssm.service.v10_0_2_2.type.key package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.melnenix.ssm.service.v10_0_2_2.type.key
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CountryKey }
     * 
     */
    public CountryKey createCountryKey() {
        // JAXB uses these factory methods to create instances of the key types; each returns a
        // new, empty key.
        return new CountryKey();
    }

 
    /**
     * Create an instance of {@link CurrencyKey }
     * 
     */
    public CurrencyKey createCurrencyKey() {
        return new CurrencyKey();
    }

    /**
     * Create an instance of {@link LanguageKey }
     * 
     */
    public LanguageKey createLanguageKey() {
        return new LanguageKey();
    }

    /**
     * Create an instance of {@link StateKey }
     * 
     */
    public StateKey createStateKey() {
        // The StateKey comes with no country, which is created lazily the first time a country
        // code is read or set.
        return new StateKey();
    }

}
