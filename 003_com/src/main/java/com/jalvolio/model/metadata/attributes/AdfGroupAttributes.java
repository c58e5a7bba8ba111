/*
 * Builds attribute paths over AdfGroup's metadata for use in queries. Each method resolves one
 * attribute by name and returns a new path whose left part is this path, so calls chain without
 * changing earlier steps. Reference attributes return the helper of the referenced type, including
 * AdfGroupAttributes itself, which allows navigation across any number of group levels. Value
 * attributes, and applications, return plain paths that end the chain.
 */
package com.jalvolio.model.metadata.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.AdfGroupObjectAttributes;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationGroupAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.metadata.AdfGroup;

/**
 * Attribute path helper of AdfGroup: each method extends this path by one attribute of
 * AdfGroup.DEFINITION, typed where the attribute refers to another business object.
 */
public class AdfGroupAttributes extends AttributePath {
    /**
     * Root
     */
    public AdfGroupAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public AdfGroupAttributes(AttributePath left, Attribute attribute) {
        // Used by other helpers, for example EventConfigConditionGroup.group() with a null left
        // part, to attach group navigation to their own path.
        super(left, attribute);
    }

    /**
     * @return AdfGroup.id
     */
    public AttributePath id() {
        return new AttributePath(this, AdfGroup.DEFINITION.getAttribute("id"));
    }

    /**
     * @return AdfGroup.children
     */
    public AdfGroupAttributes children() {
        // Returns the same helper type, so paths can recurse. For example, new
        // AdfGroupAttributes().parent().parent().name() builds the path parent, then parent, then
        // name, which is the name of the group two levels up.
        return new AdfGroupAttributes(this, AdfGroup.DEFINITION.getAttribute("children"));
    }

    /**
     * @return AdfGroup.groupHierarchies
     */
    public AdfGroupHierarchyAttributes groupHierarchies() {
        return new AdfGroupHierarchyAttributes(this, AdfGroup.DEFINITION.getAttribute("groupHierarchies"));
    }

    /**
     * @return AdfGroup.name
     */
    public AttributePath name() {
        return new AttributePath(this, AdfGroup.DEFINITION.getAttribute("name"));
    }

    /**
     * @return AdfGroup.parent
     */
    public AdfGroupAttributes parent() {
        return new AdfGroupAttributes(this, AdfGroup.DEFINITION.getAttribute("parent"));
    }

    /**
     * @return AdfGroup.ref
     */
    public AttributePath ref() {
        return new AttributePath(this, AdfGroup.DEFINITION.getAttribute("ref"));
    }

    /**
     * @return AdfGroup.rowLevelSecurityInferred
     */
    public AttributePath rowLevelSecurityInferred() {
        return new AttributePath(this, AdfGroup.DEFINITION.getAttribute("rowLevelSecurityInferred"));
    }

    /**
     * @return AdfGroup.configuredProperties
     */
    public AdfConfiguredPropertyAttributes configuredProperties() {
        // Typed as AdfConfiguredPropertyAttributes, whose group() leads back to
        // AdfGroupAttributes, so these paths can form a cycle.
        return new AdfConfiguredPropertyAttributes(this, AdfGroup.DEFINITION.getAttribute("configuredProperties"));
    }

    /**
     * @return AdfGroup.applicationGroup
     */
    public ApplicationGroupAttributes applicationGroup() {
        return new ApplicationGroupAttributes(this, AdfGroup.DEFINITION.getAttribute("applicationGroup"));
    }

    /**
     * @return AdfGroup.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, AdfGroup.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return AdfGroup.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, AdfGroup.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return AdfGroup.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, AdfGroup.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return AdfGroup.objects
     */
    public AdfGroupObjectAttributes objects() {
        // Typed so that a path can continue into the group's objects.
        return new AdfGroupObjectAttributes(this, AdfGroup.DEFINITION.getAttribute("objects"));
    }

    /**
     * @return AdfGroup.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        return new ApplicationAccountAttributes(this, AdfGroup.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return AdfGroup.securities
     */
    public AdfGroupSecurityAttributes securities() {
        return new AdfGroupSecurityAttributes(this, AdfGroup.DEFINITION.getAttribute("securities"));
    }

    /**
     * @return AdfGroup.applications
     */
    public AttributePath applications() {
        // Returned as a plain path, so no typed navigation into the applications is offered from
        // here.
        return new AttributePath(this, AdfGroup.DEFINITION.getAttribute("applications"));
    }

    /**
     * @return AdfGroup.modifiedBy
     */
    public ApplicationUserAttributes modifiedBy() {
        return new ApplicationUserAttributes(this, AdfGroup.DEFINITION.getAttribute("modifiedBy"));
    }

    /**
     * @return AdfGroup.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, AdfGroup.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return AdfGroup.user
     */
    public ApplicationUserAttributes user() {
        // Typed as ApplicationUserAttributes, the same type as createdBy and modifiedBy, although
        // it is a different attribute of the group.
        return new ApplicationUserAttributes(this, AdfGroup.DEFINITION.getAttribute("user"));
    }

}
