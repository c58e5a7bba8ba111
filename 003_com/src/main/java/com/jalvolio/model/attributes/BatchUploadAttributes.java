/*
 * Builds attribute paths over BatchUpload: its status, counters, owner account, upload definition,
 * child upload objects and file settings. Every accessor leaves this object unchanged and returns
 * a new path one step longer. This object is the new path's left side, and the attribute named in
 * BatchUpload.DEFINITION is its last step. Reference attributes return typed helpers so the chain
 * can continue. Scalar attributes return a plain AttributePath that cannot be extended through
 * this package's typed methods.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.BatchUpload;

/**
 * Attribute path helper of BatchUpload: each method extends this path by one attribute of
 * BatchUpload.DEFINITION, typed where the attribute refers to another business object.
 */
public class BatchUploadAttributes extends AttributePath {
    /**
     * Root
     */
    public BatchUploadAttributes() {
        // Root constructor: no preceding path is given, so chains over BatchUpload begin here.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public BatchUploadAttributes(AttributePath left, Attribute attribute) {
        // Used by BatchUploadObjectAttributes.batchUpload() to continue a path from an upload
        // object into its BatchUpload.
        super(left, attribute);
    }

    /**
     * @return BatchUpload.status
     */
    public AttributePath status() {
        // The attribute is chosen by a string key, so a misspelling still compiles; keep each key
        // identical to the name in BatchUpload.DEFINITION.
        return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("status"));
    }

    /**
     * @return BatchUpload.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return BatchUpload.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, BatchUpload.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return BatchUpload.batchUploadObjects
     */
    public BatchUploadObjectAttributes batchUploadObjects() {
        // batchUploadObjects and BatchUploadObjectAttributes.batchUpload refer to each other, so
        // paths can alternate between them without limit. For example, new
        // BatchUploadAttributes().batchUploadObjects().batchUpload().status() adds three steps
        // after the root. Only the caller bounds the depth.
        return new BatchUploadObjectAttributes(this, BatchUpload.DEFINITION.getAttribute("batchUploadObjects"));
    }

    /**
     * @return BatchUpload.insertsCount
     */
    public AttributePath insertsCount() {
        // insertsCount, updatesCount, the two error counts and skippedCount each give a terminal
        // AttributePath.
        return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("insertsCount"));
    }

    /**
     * @return BatchUpload.updatesCount
     */
    public AttributePath updatesCount() {
        return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("updatesCount"));
    }

    /**
     * @return BatchUpload.insertErrorsCount
     */
    public AttributePath insertErrorsCount() {
        return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("insertErrorsCount"));
    }

    /**
     * @return BatchUpload.updateErrorsCount
     */
    public AttributePath updateErrorsCount() {
        return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("updateErrorsCount"));
    }

    /**
     * @return BatchUpload.id
     */
    public AttributePath id() {
        return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("id"));
    }

    /**
     * @return BatchUpload.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        return new ApplicationAccountAttributes(this, BatchUpload.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return BatchUpload.uploadDefinition
     */
    public BatchUploadDefinitionAttributes uploadDefinition() {
        // Typed as BatchUploadDefinitionAttributes, so a path can run from an upload into its
        // definition's attributes.
        return new BatchUploadDefinitionAttributes(this, BatchUpload.DEFINITION.getAttribute("uploadDefinition"));
    }

    /**
     * @return BatchUpload.description
     */
    public AttributePath description() {
        return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("description"));
    }

    /**
     * @return BatchUpload.directives
     */
    public AttributePath directives() {
        return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("directives"));
    }

    /**
     * @return BatchUpload.Options
     */
    public AttributePath Options() {
        // The key "Options" is capitalised, unlike every other key here; the method keeps the same
        // spelling, and the key must match the definition's name exactly.
        return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("Options"));
    }

    /**
     * @return BatchUpload.percentComplete
     */
    public AttributePath percentComplete() {
        return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("percentComplete"));
    }

    /**
     * @return BatchUpload.skippedCount
     */
    public AttributePath skippedCount() {
        return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("skippedCount"));
    }

    /**
     * @return BatchUpload.fileType
     */
    public AttributePath fileType() {
        return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("fileType"));
    }

    /**
     * @return BatchUpload.fileDelimiter
     */
    public AttributePath fileDelimiter() {
        return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("fileDelimiter"));
    }

}
