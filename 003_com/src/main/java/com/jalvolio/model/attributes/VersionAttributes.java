/*
 * Builds paths over Version's metadata definition. A root comes from the no-argument constructor.
 * Each accessor returns a new path of this path plus one attribute looked up by literal name in
 * Version.DEFINITION. Only createdBy is typed, as ApplicationUserAttributes, so it can be
 * extended. The version numbers, build fields and dates are plain AttributePath leaves.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Version;

/**
 * Attribute path helper of Version: each method extends this path by one attribute of
 * Version.DEFINITION, typed where the attribute refers to another business object.
 */
public class VersionAttributes extends AttributePath {
    /**
     * Root
     */
    public VersionAttributes() {
        // Root path with nothing on its left.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public VersionAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return Version.subsystem
     */
    public AttributePath subsystem() {
        // Each call builds a fresh path on top of this one, so sibling calls do not lengthen each
        // other.
        return new AttributePath(this, Version.DEFINITION.getAttribute("subsystem"));
    }

    /**
     * @return Version.major
     */
    public AttributePath major() {
        // major, minor, maintenance and patchLevel are four separate attributes, each with its own
        // leaf path. Nothing here combines them into one version value.
        return new AttributePath(this, Version.DEFINITION.getAttribute("major"));
    }

    /**
     * @return Version.minor
     */
    public AttributePath minor() {
        return new AttributePath(this, Version.DEFINITION.getAttribute("minor"));
    }

    /**
     * @return Version.maintenance
     */
    public AttributePath maintenance() {
        return new AttributePath(this, Version.DEFINITION.getAttribute("maintenance"));
    }

    /**
     * @return Version.devBuild
     */
    public AttributePath devBuild() {
        // devBuild and built are independent leaves, looked up under their literal names.
        return new AttributePath(this, Version.DEFINITION.getAttribute("devBuild"));
    }

    /**
     * @return Version.built
     */
    public AttributePath built() {
        return new AttributePath(this, Version.DEFINITION.getAttribute("built"));
    }

    /**
     * @return Version.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Version.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Version.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Version.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Version.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // createdBy is the only step here that can continue into user attributes.
        return new ApplicationUserAttributes(this, Version.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Version.patchLevel
     */
    public AttributePath patchLevel() {
        return new AttributePath(this, Version.DEFINITION.getAttribute("patchLevel"));
    }

}
