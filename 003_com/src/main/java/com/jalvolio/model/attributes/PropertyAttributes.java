/*
 * Builds paths over Property's metadata definition. Start from the no-argument constructor, then
 * call accessors; each call returns a new path made of this path plus one attribute fetched by
 * name from Property.DEFINITION. Only createdBy leads to another business object, so it alone
 * returns a typed helper that can be extended. Every other accessor returns a plain AttributePath,
 * which ends the chain as far as this class is concerned.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Property;

/**
 * Attribute path helper of Property: each method extends this path by one attribute of
 * Property.DEFINITION, typed where the attribute refers to another business object.
 */
public class PropertyAttributes extends AttributePath {
    /**
     * Root
     */
    public PropertyAttributes() {
        // Root of a path: no preceding attribute, so accessors called on it name Property
        // attributes directly.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public PropertyAttributes(AttributePath left, Attribute attribute) {
        // Lets a path that began at another business object continue into Property's attributes.
        // Both arguments go straight to AttributePath.
        super(left, attribute);
    }

    /**
     * @return Property.configurationId
     */
    public AttributePath configurationId() {
        // Each accessor passes this as the left side, so calling several accessors on one root
        // gives several sibling paths, not one long chain.
        return new AttributePath(this, Property.DEFINITION.getAttribute("configurationId"));
    }

    /**
     * @return Property.propName
     */
    public AttributePath propName() {
        return new AttributePath(this, Property.DEFINITION.getAttribute("propName"));
    }

    /**
     * @return Property.currentValue
     */
    public AttributePath currentValue() {
        return new AttributePath(this, Property.DEFINITION.getAttribute("currentValue"));
    }

    /**
     * @return Property.dateCreated
     */
    public AttributePath dateCreated() {
        return new AttributePath(this, Property.DEFINITION.getAttribute("dateCreated"));
    }

    /**
     * @return Property.dateUpdated
     */
    public AttributePath dateUpdated() {
        return new AttributePath(this, Property.DEFINITION.getAttribute("dateUpdated"));
    }

    /**
     * @return Property.deprecated
     */
    public AttributePath deprecated() {
        return new AttributePath(this, Property.DEFINITION.getAttribute("deprecated"));
    }

    /**
     * @return Property.description
     */
    public AttributePath description() {
        return new AttributePath(this, Property.DEFINITION.getAttribute("description"));
    }

    /**
     * @return Property.editable
     */
    public AttributePath editable() {
        return new AttributePath(this, Property.DEFINITION.getAttribute("editable"));
    }

    /**
     * @return Property.max
     */
    public AttributePath max() {
        // max and min are separate attributes, each returned as its own leaf path. No relation
        // between the two is checked here.
        return new AttributePath(this, Property.DEFINITION.getAttribute("max"));
    }

    /**
     * @return Property.min
     */
    public AttributePath min() {
        return new AttributePath(this, Property.DEFINITION.getAttribute("min"));
    }

    /**
     * @return Property.origValue
     */
    public AttributePath origValue() {
        // origValue and currentValue are distinct attributes and lead to distinct paths.
        return new AttributePath(this, Property.DEFINITION.getAttribute("origValue"));
    }

    /**
     * @return Property.required
     */
    public AttributePath required() {
        return new AttributePath(this, Property.DEFINITION.getAttribute("required"));
    }

    /**
     * @return Property.type
     */
    public AttributePath type() {
        return new AttributePath(this, Property.DEFINITION.getAttribute("type"));
    }

    /**
     * @return Property.creationDate
     */
    public AttributePath creationDate() {
        // creationDate and dateCreated, and likewise modificationDate and dateUpdated, are looked
        // up under different names and so give different paths.
        return new AttributePath(this, Property.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Property.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Property.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Property.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // This is the only accessor here with a typed result, because createdBy refers to a user.
        // root.createdBy() can therefore keep chaining into ApplicationUserAttributes.
        return new ApplicationUserAttributes(this, Property.DEFINITION.getAttribute("createdBy"));
    }

}
