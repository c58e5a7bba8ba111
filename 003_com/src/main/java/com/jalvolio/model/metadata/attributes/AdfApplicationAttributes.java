/*
 * Builds typed attribute paths through AdfApplication's metadata for use in queries. Each method
 * wraps one attribute, looked up by name, in a new path whose left part is this path. Calls can
 * therefore be chained from the root constructor into other helper classes, and each step returns
 * a new object without changing the one it was called on.
 */
package com.jalvolio.model.metadata.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.metadata.AdfApplication;

/**
 * Attribute path helper of AdfApplication: each method extends this path by one attribute of
 * AdfApplication.DEFINITION, typed where the attribute refers to another business object.
 */
public class AdfApplicationAttributes extends AttributePath {
    /**
     * Root
     */
    public AdfApplicationAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public AdfApplicationAttributes(AttributePath left, Attribute attribute) {
        // Joins a preceding path to one attribute; the methods below use this constructor to
        // chain.
        super(left, attribute);
    }

    /**
     * @return AdfApplication.id
     */
    public AttributePath id() {
        // Looks the attribute up by name on every call, so the string must match the metadata
        // name.
        return new AttributePath(this, AdfApplication.DEFINITION.getAttribute("id"));
    }

    /**
     * @return AdfApplication.name
     */
    public AttributePath name() {
        return new AttributePath(this, AdfApplication.DEFINITION.getAttribute("name"));
    }

    /**
     * @return AdfApplication.groupHierarchies
     */
    public AdfGroupHierarchyAttributes groupHierarchies() {
        // Returns a typed helper, so navigation can continue. For example, new
        // AdfApplicationAttributes().groupHierarchies().rootGroup().name() builds the path
        // groupHierarchies, then rootGroup, then name.
        return new AdfGroupHierarchyAttributes(this, AdfApplication.DEFINITION.getAttribute("groupHierarchies"));
    }

    /**
     * @return AdfApplication.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, AdfApplication.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return AdfApplication.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, AdfApplication.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return AdfApplication.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, AdfApplication.DEFINITION.getAttribute("createdBy"));
    }

}
