/*
 * Inherits every Currency navigation method from com.jalvolio.model.attributes.CurrencyAttributes
 * and adds none of its own. Its role is to give SupplierAttributes.currency() a return type in
 * this package.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.Currency;

/**
 * Attribute path helper of Currency: each method extends this path by one attribute of
 * Currency.DEFINITION, typed where the attribute refers to another business object.
 */
public class CurrencyAttributes extends com.jalvolio.model.attributes.CurrencyAttributes {
    /**
     * Root
     */
    public CurrencyAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public CurrencyAttributes(AttributePath left, Attribute attribute) {
        // Forwards both parts unchanged. The superclass is written fully qualified in the extends
        // clause because the simple name CurrencyAttributes here means this class itself.
        super(left, attribute);
    }

}
