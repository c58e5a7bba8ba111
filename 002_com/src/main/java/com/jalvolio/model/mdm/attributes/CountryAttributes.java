/*
 * Extends the same-named base path class with one further Country attribute.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.Country;

public class CountryAttributes extends com.jalvolio.model.attributes.CountryAttributes
{
    public CountryAttributes()
    {
        super();
    }

    public CountryAttributes(AttributePath attributePath, Attribute attribute)
    {
        super(attributePath, attribute);
    }

    /**
     * Returns a new AttributePath each call, with the attribute looked up by name in
     * Country.DEFINITION.
     */
    public AttributePath numericalCode()
    {
        return new AttributePath(this, Country.DEFINITION.getAttribute("numericalCode"));
    }

}
