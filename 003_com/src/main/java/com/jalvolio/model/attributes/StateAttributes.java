/*
 * Builds paths over State's metadata definition. Each accessor returns a new path made of this
 * path plus one attribute that State.DEFINITION yields for a literal name. The reference
 * attributes return typed helpers: country returns CountryAttributes, cities returns
 * CityAttributes and createdBy returns ApplicationUserAttributes. With these, a path can move from
 * a state to its country, its cities or its creator. The other accessors end the path as
 * AttributePath leaves.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.State;

/**
 * Attribute path helper of State: each method extends this path by one attribute of
 * State.DEFINITION, typed where the attribute refers to another business object.
 */
public class StateAttributes extends AttributePath {
    /**
     * Root
     */
    public StateAttributes() {
        // Root path with nothing on its left.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public StateAttributes(AttributePath left, Attribute attribute) {
        // Receives the path so far when another helper steps into a State attribute.
        super(left, attribute);
    }

    /**
     * @return State.id
     */
    public AttributePath id() {
        return new AttributePath(this, State.DEFINITION.getAttribute("id"));
    }

    /**
     * @return State.name
     */
    public AttributePath name() {
        return new AttributePath(this, State.DEFINITION.getAttribute("name"));
    }

    /**
     * @return State.shortName
     */
    public AttributePath shortName() {
        return new AttributePath(this, State.DEFINITION.getAttribute("shortName"));
    }

    /**
     * @return State.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // Typed so the creating user's attributes can follow this step.
        return new ApplicationUserAttributes(this, State.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return State.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, State.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return State.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, State.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return State.country
     */
    public CountryAttributes country() {
        // For example, root.country() continues into the state's country through
        // CountryAttributes.
        return new CountryAttributes(this, State.DEFINITION.getAttribute("country"));
    }

    /**
     * @return State.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, State.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return State.cities
     */
    public CityAttributes cities() {
        // cities leads into CityAttributes, so a path can go from a state to attributes of its
        // cities.
        return new CityAttributes(this, State.DEFINITION.getAttribute("cities"));
    }

}
