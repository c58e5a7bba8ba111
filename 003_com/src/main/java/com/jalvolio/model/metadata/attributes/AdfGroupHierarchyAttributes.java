/*
 * Builds attribute paths over AdfGroupHierarchy's metadata. Each method resolves one attribute by
 * name and returns a new path chained onto this one. The typed references application and
 * rootGroup lead into the application and group helpers, which have their own way back to
 * hierarchies, so a query can move between these types in either direction.
 */
package com.jalvolio.model.metadata.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.metadata.AdfGroupHierarchy;

/**
 * Attribute path helper of AdfGroupHierarchy: each method extends this path by one attribute of
 * AdfGroupHierarchy.DEFINITION, typed where the attribute refers to another business object.
 */
public class AdfGroupHierarchyAttributes extends AttributePath {
    /**
     * Root
     */
    public AdfGroupHierarchyAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public AdfGroupHierarchyAttributes(AttributePath left, Attribute attribute) {
        // Chains this helper behind a preceding path, as AdfApplicationAttributes and
        // AdfGroupAttributes do from their groupHierarchies() methods.
        super(left, attribute);
    }

    /**
     * @return AdfGroupHierarchy.id
     */
    public AttributePath id() {
        return new AttributePath(this, AdfGroupHierarchy.DEFINITION.getAttribute("id"));
    }

    /**
     * @return AdfGroupHierarchy.application
     */
    public AdfApplicationAttributes application() {
        // Typed as AdfApplicationAttributes, whose groupHierarchies() returns this type again, so
        // application().groupHierarchies() builds a two-step path back to hierarchies.
        return new AdfApplicationAttributes(this, AdfGroupHierarchy.DEFINITION.getAttribute("application"));
    }

    /**
     * @return AdfGroupHierarchy.multiMembershipAllowed
     */
    public AttributePath multiMembershipAllowed() {
        return new AttributePath(this, AdfGroupHierarchy.DEFINITION.getAttribute("multiMembershipAllowed"));
    }

    /**
     * @return AdfGroupHierarchy.name
     */
    public AttributePath name() {
        return new AttributePath(this, AdfGroupHierarchy.DEFINITION.getAttribute("name"));
    }

    /**
     * @return AdfGroupHierarchy.ref
     */
    public AttributePath ref() {
        return new AttributePath(this, AdfGroupHierarchy.DEFINITION.getAttribute("ref"));
    }

    /**
     * @return AdfGroupHierarchy.rootGroup
     */
    public AdfGroupAttributes rootGroup() {
        // Typed as AdfGroupAttributes. For example, new
        // AdfGroupHierarchyAttributes().rootGroup().children().ref() builds the path rootGroup,
        // then children, then ref.
        return new AdfGroupAttributes(this, AdfGroupHierarchy.DEFINITION.getAttribute("rootGroup"));
    }

    /**
     * @return AdfGroupHierarchy.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, AdfGroupHierarchy.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return AdfGroupHierarchy.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, AdfGroupHierarchy.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return AdfGroupHierarchy.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, AdfGroupHierarchy.DEFINITION.getAttribute("createdBy"));
    }

}
