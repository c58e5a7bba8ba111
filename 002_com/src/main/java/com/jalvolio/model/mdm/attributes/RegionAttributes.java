/*
 * Extends the same-named base path class with Region attributes for building query conditions.
 * Most methods return a bare AttributePath for a scalar field. The link to the country and the
 * collection of supplier regions return typed attributes classes, so a condition can continue into
 * them. Every call builds a new path from this path and an attribute found by name in
 * Region.DEFINITION.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.Region;

public class RegionAttributes extends com.jalvolio.model.attributes.RegionAttributes
{
    public RegionAttributes()
    {
        super();
    }

    public RegionAttributes(AttributePath attributePath, Attribute attribute)
    {
        super(attributePath, attribute);
    }

    /**
     * Returns CountryAttributes rooted at this region path, so for example a condition on
     * country().numericalCode() runs from region to country to code.
     */
    public CountryAttributes country()
    {
        return new CountryAttributes(this, Region.DEFINITION.getAttribute("country"));
    }

    public AttributePath description()
    {
        return new AttributePath(this, Region.DEFINITION.getAttribute("description"));
    }

    /**
     * The four numbered description variants, and the four name variants below, differ only in the
     * attribute name string passed to Region.DEFINITION.
     */
    public AttributePath descriptionLang1()
    {
        return new AttributePath(this, Region.DEFINITION.getAttribute("descriptionLang1"));
    }

    public AttributePath descriptionLang2()
    {
        return new AttributePath(this, Region.DEFINITION.getAttribute("descriptionLang2"));
    }

    public AttributePath descriptionLang3()
    {
        return new AttributePath(this, Region.DEFINITION.getAttribute("descriptionLang3"));
    }

    public AttributePath descriptionLang4()
    {
        return new AttributePath(this, Region.DEFINITION.getAttribute("descriptionLang4"));
    }

    public AttributePath name()
    {
        return new AttributePath(this, Region.DEFINITION.getAttribute("name"));
    }

    public AttributePath nameLang1()
    {
        return new AttributePath(this, Region.DEFINITION.getAttribute("nameLang1"));
    }

    public AttributePath nameLang2()
    {
        return new AttributePath(this, Region.DEFINITION.getAttribute("nameLang2"));
    }

    public AttributePath nameLang3()
    {
        return new AttributePath(this, Region.DEFINITION.getAttribute("nameLang3"));
    }

    public AttributePath nameLang4()
    {
        return new AttributePath(this, Region.DEFINITION.getAttribute("nameLang4"));
    }

    public AttributePath regionType()
    {
        return new AttributePath(this, Region.DEFINITION.getAttribute("regionType"));
    }

    /**
     * Returns a typed path for the supplier regions collection, with this region path as its
     * parent, so further SupplierRegion attributes can be chained.
     */
    public SupplierRegionAttributes supplierRegions()
    {
        return new SupplierRegionAttributes(this, Region.DEFINITION.getAttribute("supplierRegions"));
    }
}
