/*
 * Builds attribute paths over AdfConfiguredProperty's metadata for use in queries. Every method
 * looks up one attribute by name and wraps it in a new path whose left part is this path. Plain
 * value attributes end the path, while group and createdBy return typed helpers that let a query
 * continue into the referenced objects.
 */
package com.jalvolio.model.metadata.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.metadata.AdfConfiguredProperty;

/**
 * Attribute path helper of AdfConfiguredProperty: each method extends this path by one attribute of
 * AdfConfiguredProperty.DEFINITION, typed where the attribute refers to another business object.
 */
public class AdfConfiguredPropertyAttributes extends AttributePath {
    /**
     * Root
     */
    public AdfConfiguredPropertyAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public AdfConfiguredPropertyAttributes(AttributePath left, Attribute attribute) {
        // Used both by the methods below and by other helpers, for example
        // AdfGroupAttributes.configuredProperties(), to attach this helper behind their own path.
        super(left, attribute);
    }

    /**
     * @return AdfConfiguredProperty.id
     */
    public AttributePath id() {
        return new AttributePath(this, AdfConfiguredProperty.DEFINITION.getAttribute("id"));
    }

    /**
     * @return AdfConfiguredProperty.action
     */
    public AttributePath action() {
        return new AttributePath(this, AdfConfiguredProperty.DEFINITION.getAttribute("action"));
    }

    /**
     * @return AdfConfiguredProperty.componentType
     */
    public AttributePath componentType() {
        return new AttributePath(this, AdfConfiguredProperty.DEFINITION.getAttribute("componentType"));
    }

    /**
     * @return AdfConfiguredProperty.ref
     */
    public AttributePath ref() {
        return new AttributePath(this, AdfConfiguredProperty.DEFINITION.getAttribute("ref"));
    }

    /**
     * @return AdfConfiguredProperty.group
     */
    public AdfGroupAttributes group() {
        // Typed as AdfGroupAttributes, so new AdfConfiguredPropertyAttributes().group().ref()
        // builds the path group, then ref.
        return new AdfGroupAttributes(this, AdfConfiguredProperty.DEFINITION.getAttribute("group"));
    }

    /**
     * @return AdfConfiguredProperty.baseValue
     */
    public AttributePath baseValue() {
        return new AttributePath(this, AdfConfiguredProperty.DEFINITION.getAttribute("baseValue"));
    }

    /**
     * @return AdfConfiguredProperty.currentValue
     */
    public AttributePath currentValue() {
        return new AttributePath(this, AdfConfiguredProperty.DEFINITION.getAttribute("currentValue"));
    }

    /**
     * @return AdfConfiguredProperty.name
     */
    public AttributePath name() {
        return new AttributePath(this, AdfConfiguredProperty.DEFINITION.getAttribute("name"));
    }

    /**
     * @return AdfConfiguredProperty.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, AdfConfiguredProperty.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return AdfConfiguredProperty.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, AdfConfiguredProperty.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return AdfConfiguredProperty.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // Typed so that a path can continue into the creating user's attributes.
        return new ApplicationUserAttributes(this, AdfConfiguredProperty.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return AdfConfiguredProperty.data
     */
    public AttributePath data() {
        // Plain value attribute, so the path ends here.
        return new AttributePath(this, AdfConfiguredProperty.DEFINITION.getAttribute("data"));
    }

}
