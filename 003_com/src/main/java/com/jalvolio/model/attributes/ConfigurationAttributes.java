/*
 * Builds attribute paths over Configuration: its identity, default and enabled flags, name, parent
 * id and audit fields. Each accessor returns a new path with this object as its left side and the
 * named attribute of Configuration.DEFINITION as its last step. Only createdBy yields a typed
 * helper; every other accessor ends the chain.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Configuration;

/**
 * Attribute path helper of Configuration: each method extends this path by one attribute of
 * Configuration.DEFINITION, typed where the attribute refers to another business object.
 */
public class ConfigurationAttributes extends AttributePath {
    /**
     * Root
     */
    public ConfigurationAttributes() {
        // Root constructor: paths over Configuration begin here.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public ConfigurationAttributes(AttributePath left, Attribute attribute) {
        // Extends a preceding path by one attribute whose target is a Configuration.
        super(left, attribute);
    }

    /**
     * @return Configuration.id
     */
    public AttributePath id() {
        return new AttributePath(this, Configuration.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Configuration.defaultConfiguration
     */
    public AttributePath defaultConfiguration() {
        // defaultConfiguration and enabled are separate plain paths, so each must be addressed on
        // its own in a filter.
        return new AttributePath(this, Configuration.DEFINITION.getAttribute("defaultConfiguration"));
    }

    /**
     * @return Configuration.enabled
     */
    public AttributePath enabled() {
        return new AttributePath(this, Configuration.DEFINITION.getAttribute("enabled"));
    }

    /**
     * @return Configuration.name
     */
    public AttributePath name() {
        return new AttributePath(this, Configuration.DEFINITION.getAttribute("name"));
    }

    /**
     * @return Configuration.parentConfigurationId
     */
    public AttributePath parentConfigurationId() {
        // parentConfigurationId returns a plain AttributePath, not ConfigurationAttributes, so a
        // path cannot step into the parent's attributes from here.
        return new AttributePath(this, Configuration.DEFINITION.getAttribute("parentConfigurationId"));
    }

    /**
     * @return Configuration.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Configuration.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Configuration.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Configuration.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Configuration.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // createdBy is the only typed accessor here; it continues into ApplicationUserAttributes.
        return new ApplicationUserAttributes(this, Configuration.DEFINITION.getAttribute("createdBy"));
    }

}
