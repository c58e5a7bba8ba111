/*
 * Builds attribute paths over AdfConfiguredPropertyBackup's metadata. Each method resolves one
 * attribute by name and returns a new path that chains onto this one. The group is kept as a plain
 * groupId value here, and the only typed reference is version, which leads into
 * AdfConfigurationVersionAttributes.
 */
package com.jalvolio.model.metadata.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.metadata.AdfConfiguredPropertyBackup;

/**
 * Attribute path helper of AdfConfiguredPropertyBackup: each method extends this path by one attribute of
 * AdfConfiguredPropertyBackup.DEFINITION, typed where the attribute refers to another business object.
 */
public class AdfConfiguredPropertyBackupAttributes extends AttributePath {
    /**
     * Root
     */
    public AdfConfiguredPropertyBackupAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public AdfConfiguredPropertyBackupAttributes(AttributePath left, Attribute attribute) {
        // Chains this helper behind a preceding path; a null left part leaves the given attribute
        // as the first step.
        super(left, attribute);
    }

    /**
     * @return AdfConfiguredPropertyBackup.id
     */
    public AttributePath id() {
        return new AttributePath(this, AdfConfiguredPropertyBackup.DEFINITION.getAttribute("id"));
    }

    /**
     * @return AdfConfiguredPropertyBackup.action
     */
    public AttributePath action() {
        return new AttributePath(this, AdfConfiguredPropertyBackup.DEFINITION.getAttribute("action"));
    }

    /**
     * @return AdfConfiguredPropertyBackup.baseValue
     */
    public AttributePath baseValue() {
        return new AttributePath(this, AdfConfiguredPropertyBackup.DEFINITION.getAttribute("baseValue"));
    }

    /**
     * @return AdfConfiguredPropertyBackup.componentType
     */
    public AttributePath componentType() {
        return new AttributePath(this, AdfConfiguredPropertyBackup.DEFINITION.getAttribute("componentType"));
    }

    /**
     * @return AdfConfiguredPropertyBackup.currentValue
     */
    public AttributePath currentValue() {
        return new AttributePath(this, AdfConfiguredPropertyBackup.DEFINITION.getAttribute("currentValue"));
    }

    /**
     * @return AdfConfiguredPropertyBackup.data
     */
    public AttributePath data() {
        return new AttributePath(this, AdfConfiguredPropertyBackup.DEFINITION.getAttribute("data"));
    }

    /**
     * @return AdfConfiguredPropertyBackup.groupId
     */
    public AttributePath groupId() {
        // Returned as a plain path; unlike AdfConfiguredPropertyAttributes.group(), it offers no
        // typed navigation into a group.
        return new AttributePath(this, AdfConfiguredPropertyBackup.DEFINITION.getAttribute("groupId"));
    }

    /**
     * @return AdfConfiguredPropertyBackup.name
     */
    public AttributePath name() {
        return new AttributePath(this, AdfConfiguredPropertyBackup.DEFINITION.getAttribute("name"));
    }

    /**
     * @return AdfConfiguredPropertyBackup.ref
     */
    public AttributePath ref() {
        return new AttributePath(this, AdfConfiguredPropertyBackup.DEFINITION.getAttribute("ref"));
    }

    /**
     * @return AdfConfiguredPropertyBackup.version
     */
    public AdfConfigurationVersionAttributes version() {
        // Typed, so a query can reach version data. For example, new
        // AdfConfiguredPropertyBackupAttributes().version().createdBy() builds the path version,
        // then createdBy, ending at a user helper.
        return new AdfConfigurationVersionAttributes(this, AdfConfiguredPropertyBackup.DEFINITION.getAttribute("version"));
    }

}
