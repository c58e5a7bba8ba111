/*
 * Builds typed navigation paths over SupplierRegion. Each of its three accessors returns a new
 * path with the current object as its preceding part and the named attribute of
 * SupplierRegion.DEFINITION as its last step.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.SupplierRegion;

/**
 * Attribute path helper of SupplierRegion: each method extends this path by one attribute of
 * SupplierRegion.DEFINITION, typed where the attribute refers to another business object.
 */
public class SupplierRegionAttributes extends AttributePath {
    /**
     * Root
     */
    public SupplierRegionAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public SupplierRegionAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return SupplierRegion.id
     */
    public AttributePath id() {
        return new AttributePath(this, SupplierRegion.DEFINITION.getAttribute("id"));
    }

    /**
     * @return SupplierRegion.region
     */
    public RegionAttributes region() {
        // region and supplier return typed helpers, so new SupplierRegionAttributes().region()
        // continues with RegionAttributes accessors, while id() ends the typed chain.
        return new RegionAttributes(this, SupplierRegion.DEFINITION.getAttribute("region"));
    }

    /**
     * @return SupplierRegion.supplier
     */
    public SupplierAttributes supplier() {
        return new SupplierAttributes(this, SupplierRegion.DEFINITION.getAttribute("supplier"));
    }

}
