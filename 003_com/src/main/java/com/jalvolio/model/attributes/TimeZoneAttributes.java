/*
 * Builds paths over TimeZone's metadata definition. Every accessor returns a plain AttributePath
 * that wraps this path and one attribute found by name in TimeZone.DEFINITION, so no path here
 * continues into another helper.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.TimeZone;

/**
 * Attribute path helper of TimeZone: each method extends this path by one attribute of
 * TimeZone.DEFINITION, typed where the attribute refers to another business object.
 */
public class TimeZoneAttributes extends AttributePath {
    /**
     * Root
     */
    public TimeZoneAttributes() {
        // Root path with no left side.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public TimeZoneAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return TimeZone.id
     */
    public AttributePath id() {
        // The name is looked up on every call and must match TimeZone.DEFINITION.
        return new AttributePath(this, TimeZone.DEFINITION.getAttribute("id"));
    }

    /**
     * @return TimeZone.name
     */
    public AttributePath name() {
        return new AttributePath(this, TimeZone.DEFINITION.getAttribute("name"));
    }

    /**
     * @return TimeZone.region
     */
    public AttributePath region() {
        // region returns a plain AttributePath, not RegionAttributes, so no Region attributes can
        // be chained after it.
        return new AttributePath(this, TimeZone.DEFINITION.getAttribute("region"));
    }

    /**
     * @return TimeZone.utcOffset
     */
    public AttributePath utcOffset() {
        return new AttributePath(this, TimeZone.DEFINITION.getAttribute("utcOffset"));
    }

}
