/*
 * Builds typed attribute paths over AdfGroupObject. Each call wraps this path and one attribute
 * looked up by name in the class definition. Typed results let a path go on into the class the
 * attribute refers to.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.AdfGroupObject;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;

/**
 * Attribute path helper of AdfGroupObject: each method extends this path by one attribute of
 * AdfGroupObject.DEFINITION, typed where the attribute refers to another business object.
 */
public class AdfGroupObjectAttributes extends AttributePath {
    /**
     * Root
     */
    public AdfGroupObjectAttributes() {
        // A root path, from which the accessor methods start.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public AdfGroupObjectAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return AdfGroupObject.id
     */
    public AttributePath id() {
        // Every call makes a new path object and looks the name up again, so the name must match
        // the definition's attribute name exactly.
        return new AttributePath(this, AdfGroupObject.DEFINITION.getAttribute("id"));
    }

    /**
     * @return AdfGroupObject.group
     */
    public AdfGroupAttributes group() {
        // Typed as AdfGroupAttributes, so the next call can be one of that class's accessors.
        return new AdfGroupAttributes(this, AdfGroupObject.DEFINITION.getAttribute("group"));
    }

    /**
     * @return AdfGroupObject.objectClassName
     */
    public AttributePath objectClassName() {
        return new AttributePath(this, AdfGroupObject.DEFINITION.getAttribute("objectClassName"));
    }

    /**
     * @return AdfGroupObject.objectId
     */
    public AttributePath objectId() {
        return new AttributePath(this, AdfGroupObject.DEFINITION.getAttribute("objectId"));
    }

}
