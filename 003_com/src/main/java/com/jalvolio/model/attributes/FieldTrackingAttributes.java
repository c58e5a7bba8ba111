/*
 * Builds attribute paths that start at FieldTracking. Each accessor looks up one attribute by its
 * literal name in FieldTracking.DEFINITION and returns a new path that has the receiver as its
 * left part, so calls chain. user and createdBy return ApplicationUserAttributes so a chain can
 * step into the referenced user; all other accessors return a plain AttributePath. No state is
 * kept: each call does a fresh lookup.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.FieldTracking;

/**
 * Attribute path helper of FieldTracking: each method extends this path by one attribute of
 * FieldTracking.DEFINITION, typed where the attribute refers to another business object.
 */
public class FieldTrackingAttributes extends AttributePath {
    /**
     * Root
     */
    public FieldTrackingAttributes() {
        // A root instance carries no preceding path and is where chains such as new
        // FieldTrackingAttributes().user() begin.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public FieldTrackingAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return FieldTracking.description
     */
    public AttributePath description() {
        // The literal must match the attribute name in FieldTracking.DEFINITION exactly; the
        // compiler does not check it.
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("description"));
    }

    /**
     * @return FieldTracking.id
     */
    public AttributePath id() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("id"));
    }

    /**
     * @return FieldTracking.category
     */
    public AttributePath category() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("category"));
    }

    /**
     * @return FieldTracking.date
     */
    public AttributePath date() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("date"));
    }

    /**
     * @return FieldTracking.field
     */
    public AttributePath field() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("field"));
    }

    /**
     * @return FieldTracking.key
     */
    public AttributePath key() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("key"));
    }

    /**
     * @return FieldTracking.newValue
     */
    public AttributePath newValue() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("newValue"));
    }

    /**
     * @return FieldTracking.oldValue
     */
    public AttributePath oldValue() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("oldValue"));
    }

    /**
     * @return FieldTracking.table
     */
    public AttributePath table() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("table"));
    }

    /**
     * @return FieldTracking.type
     */
    public AttributePath type() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("type"));
    }

    /**
     * @return FieldTracking.user
     */
    public ApplicationUserAttributes user() {
        // The typed return lets a caller keep appending ApplicationUser attributes after the user
        // step; the result's left part is the receiver.
        return new ApplicationUserAttributes(this, FieldTracking.DEFINITION.getAttribute("user"));
    }

    /**
     * @return FieldTracking.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return FieldTracking.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return FieldTracking.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // Has the same return type as user. The two differ only in the attribute name looked up,
        // so they name different references even though their types match.
        return new ApplicationUserAttributes(this, FieldTracking.DEFINITION.getAttribute("createdBy"));
    }

}
