/*
 * Builds attribute paths through ApplicationUserGroup for use in queries. Each method returns a
 * new path made of this path plus one attribute looked up by name in
 * ApplicationUserGroup.DEFINITION, and each name must match an attribute there. user and createdBy
 * return ApplicationUserAttributes, so a chain can continue into that helper's attributes; the
 * other methods return a plain AttributePath that ends the chain.
 */
package com.jalvolio.model.metadata.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.metadata.ApplicationUserGroup;

/**
 * Attribute path helper of ApplicationUserGroup: each method extends this path by one attribute of
 * ApplicationUserGroup.DEFINITION, typed where the attribute refers to another business object.
 */
public class ApplicationUserGroupAttributes extends AttributePath {
    /**
     * Root
     */
    public ApplicationUserGroupAttributes() {
        // Root of a chain, with no preceding path.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public ApplicationUserGroupAttributes(AttributePath left, Attribute attribute) {
        // Appends one attribute to the existing path left; the path methods below build their
        // results with constructors of this form.
        super(left, attribute);
    }

    /**
     * @return ApplicationUserGroup.groupRef
     */
    public AttributePath groupRef() {
        return new AttributePath(this, ApplicationUserGroup.DEFINITION.getAttribute("groupRef"));
    }

    /**
     * @return ApplicationUserGroup.user
     */
    public ApplicationUserAttributes user() {
        return new ApplicationUserAttributes(this, ApplicationUserGroup.DEFINITION.getAttribute("user"));
    }

    /**
     * @return ApplicationUserGroup.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, ApplicationUserGroup.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return ApplicationUserGroup.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, ApplicationUserGroup.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return ApplicationUserGroup.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, ApplicationUserGroup.DEFINITION.getAttribute("createdBy"));
    }

}
