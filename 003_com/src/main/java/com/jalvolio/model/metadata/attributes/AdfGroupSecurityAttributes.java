/*
 * Builds attribute paths through AdfGroupSecurity for use in queries. A chain starts from the
 * no-argument root, and each method returns a new path made of this path plus one attribute looked
 * up by name in AdfGroupSecurity.DEFINITION, so each string must match an attribute name there.
 * Attributes that refer to a group return AdfGroupAttributes, so the chain can go on into that
 * helper's attributes; the rest return a plain AttributePath, which ends the chain.
 */
package com.jalvolio.model.metadata.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.metadata.AdfGroupSecurity;

/**
 * Attribute path helper of AdfGroupSecurity: each method extends this path by one attribute of
 * AdfGroupSecurity.DEFINITION, typed where the attribute refers to another business object.
 */
public class AdfGroupSecurityAttributes extends AttributePath {
    /**
     * Root
     */
    public AdfGroupSecurityAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public AdfGroupSecurityAttributes(AttributePath left, Attribute attribute) {
        // Called by the path methods of this and other helpers, with the path built so far passed
        // as left.
        super(left, attribute);
    }

    /**
     * @return AdfGroupSecurity.id
     */
    public AttributePath id() {
        return new AttributePath(this, AdfGroupSecurity.DEFINITION.getAttribute("id"));
    }

    /**
     * @return AdfGroupSecurity.allowedGroup
     */
    public AdfGroupAttributes allowedGroup() {
        return new AdfGroupAttributes(this, AdfGroupSecurity.DEFINITION.getAttribute("allowedGroup"));
    }

    /**
     * @return AdfGroupSecurity.editable
     */
    public AttributePath editable() {
        return new AttributePath(this, AdfGroupSecurity.DEFINITION.getAttribute("editable"));
    }

    /**
     * @return AdfGroupSecurity.grantable
     */
    public AttributePath grantable() {
        return new AttributePath(this, AdfGroupSecurity.DEFINITION.getAttribute("grantable"));
    }

    /**
     * @return AdfGroupSecurity.group
     */
    public AdfGroupAttributes group() {
        return new AdfGroupAttributes(this, AdfGroupSecurity.DEFINITION.getAttribute("group"));
    }

    /**
     * @return AdfGroupSecurity.viewable
     */
    public AttributePath viewable() {
        return new AttributePath(this, AdfGroupSecurity.DEFINITION.getAttribute("viewable"));
    }

}
