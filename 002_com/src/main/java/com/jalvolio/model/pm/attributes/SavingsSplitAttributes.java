/*
 * Builds typed paths over the attributes of a SavingsSplit. Each accessor adds one attribute
 * looked up by name in SavingsSplit.DEFINITION to this path and returns a new object.
 * businessUnit, region and user step into other helpers, pct and type end the chain, and theSaving
 * leads back into SavingAttributes.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.pm.SavingsSplit;

/**
 * Attribute path helper of SavingsSplit: each method extends this path by one attribute of
 * SavingsSplit.DEFINITION, typed where the attribute refers to another business object.
 */
public class SavingsSplitAttributes extends AttributePath {
    /**
     * Root
     */
    public SavingsSplitAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public SavingsSplitAttributes(AttributePath left, Attribute attribute) {
        // Reached from SavingAttributes.splits(), which passes its own path as left.
        super(left, attribute);
    }

    /**
     * @return SavingsSplit.id
     */
    public AttributePath id() {
        return new AttributePath(this, SavingsSplit.DEFINITION.getAttribute("id"));
    }

    /**
     * @return SavingsSplit.businessUnit
     */
    public OrganizationAttributes businessUnit() {
        return new OrganizationAttributes(this, SavingsSplit.DEFINITION.getAttribute("businessUnit"));
    }

    /**
     * @return SavingsSplit.pct
     */
    public AttributePath pct() {
        // pct is a plain value path, and no range is checked here, since the class only names the
        // attribute.
        return new AttributePath(this, SavingsSplit.DEFINITION.getAttribute("pct"));
    }

    /**
     * @return SavingsSplit.region
     */
    public RegionAttributes region() {
        return new RegionAttributes(this, SavingsSplit.DEFINITION.getAttribute("region"));
    }

    /**
     * @return SavingsSplit.type
     */
    public AttributePath type() {
        return new AttributePath(this, SavingsSplit.DEFINITION.getAttribute("type"));
    }

    /**
     * @return SavingsSplit.user
     */
    public ApplicationUserAttributes user() {
        return new ApplicationUserAttributes(this, SavingsSplit.DEFINITION.getAttribute("user"));
    }

    /**
     * @return SavingsSplit.theSaving
     */
    public SavingAttributes theSaving() {
        // theSaving() and SavingAttributes.splits() lead into each other, allowing chains of any
        // depth.
        return new SavingAttributes(this, SavingsSplit.DEFINITION.getAttribute("theSaving"));
    }

}
