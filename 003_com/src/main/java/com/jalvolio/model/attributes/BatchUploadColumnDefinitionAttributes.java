/*
 * Builds attribute paths over BatchUploadColumnDefinition: a column's name, label, position,
 * usage, width, default value and the upload definition that owns it. Each accessor returns a new
 * path whose left side is this object and whose last step is the attribute named in
 * BatchUploadColumnDefinition.DEFINITION. The receiver is never modified, so one prefix can be
 * reused for several paths. Only the owning definition and createdBy return typed helpers; every
 * other accessor ends the chain.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.BatchUploadColumnDefinition;

/**
 * Attribute path helper of BatchUploadColumnDefinition: each method extends this path by one attribute of
 * BatchUploadColumnDefinition.DEFINITION, typed where the attribute refers to another business object.
 */
public class BatchUploadColumnDefinitionAttributes extends AttributePath {
    /**
     * Root
     */
    public BatchUploadColumnDefinitionAttributes() {
        // Root constructor, with no preceding path.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public BatchUploadColumnDefinitionAttributes(AttributePath left, Attribute attribute) {
        // Extends an existing path by one attribute whose target is a BatchUploadColumnDefinition.
        super(left, attribute);
    }

    /**
     * @return BatchUploadColumnDefinition.id
     */
    public AttributePath id() {
        return new AttributePath(this, BatchUploadColumnDefinition.DEFINITION.getAttribute("id"));
    }

    /**
     * @return BatchUploadColumnDefinition.batchUploadDefinition
     */
    public BatchUploadDefinitionAttributes batchUploadDefinition() {
        // Returns the typed BatchUploadDefinitionAttributes, so a column path can step up into its
        // owning definition. BatchUploadAttributes.uploadDefinition() reaches the same helper type
        // from an upload.
        return new BatchUploadDefinitionAttributes(this, BatchUploadColumnDefinition.DEFINITION.getAttribute("batchUploadDefinition"));
    }

    /**
     * @return BatchUploadColumnDefinition.attributeName
     */
    public AttributePath attributeName() {
        // attributeName is a plain path to the stored name. It is not resolved into a further path
        // here.
        return new AttributePath(this, BatchUploadColumnDefinition.DEFINITION.getAttribute("attributeName"));
    }

    /**
     * @return BatchUploadColumnDefinition.columnLabel
     */
    public AttributePath columnLabel() {
        return new AttributePath(this, BatchUploadColumnDefinition.DEFINITION.getAttribute("columnLabel"));
    }

    /**
     * @return BatchUploadColumnDefinition.columnPosition
     */
    public AttributePath columnPosition() {
        // columnPosition and columnLabel are separate attributes, so a query can filter or sort on
        // either one.
        return new AttributePath(this, BatchUploadColumnDefinition.DEFINITION.getAttribute("columnPosition"));
    }

    /**
     * @return BatchUploadColumnDefinition.columnUsage
     */
    public AttributePath columnUsage() {
        return new AttributePath(this, BatchUploadColumnDefinition.DEFINITION.getAttribute("columnUsage"));
    }

    /**
     * @return BatchUploadColumnDefinition.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, BatchUploadColumnDefinition.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return BatchUploadColumnDefinition.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, BatchUploadColumnDefinition.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return BatchUploadColumnDefinition.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // createdBy returns ApplicationUserAttributes here, as it does in every helper of this
        // package, so audit-user paths share one chaining type.
        return new ApplicationUserAttributes(this, BatchUploadColumnDefinition.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return BatchUploadColumnDefinition.columnWidth
     */
    public AttributePath columnWidth() {
        return new AttributePath(this, BatchUploadColumnDefinition.DEFINITION.getAttribute("columnWidth"));
    }

    /**
     * @return BatchUploadColumnDefinition.defaultValue
     */
    public AttributePath defaultValue() {
        // defaultValue is a terminal path, like columnWidth above.
        return new AttributePath(this, BatchUploadColumnDefinition.DEFINITION.getAttribute("defaultValue"));
    }

}
