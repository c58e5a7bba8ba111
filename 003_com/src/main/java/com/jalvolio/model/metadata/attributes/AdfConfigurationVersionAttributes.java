/*
 * Builds attribute paths over AdfConfigurationVersion's metadata. Each method resolves one
 * attribute by name and returns a new path whose left part is this path. Only createdBy is typed
 * for further navigation; the other attributes end the path.
 */
package com.jalvolio.model.metadata.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.metadata.AdfConfigurationVersion;

/**
 * Attribute path helper of AdfConfigurationVersion: each method extends this path by one attribute of
 * AdfConfigurationVersion.DEFINITION, typed where the attribute refers to another business object.
 */
public class AdfConfigurationVersionAttributes extends AttributePath {
    /**
     * Root
     */
    public AdfConfigurationVersionAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public AdfConfigurationVersionAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return AdfConfigurationVersion.id
     */
    public AttributePath id() {
        return new AttributePath(this, AdfConfigurationVersion.DEFINITION.getAttribute("id"));
    }

    /**
     * @return AdfConfigurationVersion.comments
     */
    public AttributePath comments() {
        return new AttributePath(this, AdfConfigurationVersion.DEFINITION.getAttribute("comments"));
    }

    /**
     * @return AdfConfigurationVersion.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // Typed as ApplicationUserAttributes, so a path can go on into the creating user's
        // attributes.
        return new ApplicationUserAttributes(this, AdfConfigurationVersion.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return AdfConfigurationVersion.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, AdfConfigurationVersion.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return AdfConfigurationVersion.groupId
     */
    public AttributePath groupId() {
        // groupId is returned as a plain path, so unlike a typed group reference, a query cannot
        // navigate from it into a group's attributes.
        return new AttributePath(this, AdfConfigurationVersion.DEFINITION.getAttribute("groupId"));
    }

}
