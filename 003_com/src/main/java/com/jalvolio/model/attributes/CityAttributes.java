/*
 * Builds attribute paths over City: its name, postal codes, state, country and audit fields. Each
 * accessor returns a new path with this object as its left side and the named attribute of
 * City.DEFINITION as its last step. The state, country, postal codes and creator return typed
 * helpers so that chains can cross into those objects.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.City;

/**
 * Attribute path helper of City: each method extends this path by one attribute of
 * City.DEFINITION, typed where the attribute refers to another business object.
 */
public class CityAttributes extends AttributePath {
    /**
     * Root
     */
    public CityAttributes() {
        // Root constructor, used when a path starts at City itself.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public CityAttributes(AttributePath left, Attribute attribute) {
        // Called by CountryAttributes.cities() to continue a country path into its cities.
        super(left, attribute);
    }

    /**
     * @return City.id
     */
    public AttributePath id() {
        return new AttributePath(this, City.DEFINITION.getAttribute("id"));
    }

    /**
     * @return City.name
     */
    public AttributePath name() {
        return new AttributePath(this, City.DEFINITION.getAttribute("name"));
    }

    /**
     * @return City.postalcodes
     */
    public PostalCodeAttributes postalcodes() {
        // The key is "postalcodes" with a lowercase c; the method name keeps that spelling, and
        // the key must match City.DEFINITION exactly.
        return new PostalCodeAttributes(this, City.DEFINITION.getAttribute("postalcodes"));
    }

    /**
     * @return City.state
     */
    public StateAttributes state() {
        // state and country are both typed, so a city path can reach either one directly, without
        // going through the other.
        return new StateAttributes(this, City.DEFINITION.getAttribute("state"));
    }

    /**
     * @return City.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, City.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return City.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, City.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return City.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, City.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return City.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, City.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return City.country
     */
    public CountryAttributes country() {
        // Together with CountryAttributes.cities(), this forms a loop. For example, new
        // CityAttributes().country().cities().name() goes city, country, cities, name.
        return new CountryAttributes(this, City.DEFINITION.getAttribute("country"));
    }

}
