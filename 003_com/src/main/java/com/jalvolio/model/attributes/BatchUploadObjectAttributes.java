/*
 * Builds attribute paths over BatchUploadObject, one record within a batch upload, with its
 * status, error message and object id. Each accessor returns a new path that has this object as
 * its left side and ends in the attribute named in BatchUploadObject.DEFINITION. batchUpload and
 * createdBy return typed helpers for further chaining; the rest end the chain.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.BatchUploadObject;

/**
 * Attribute path helper of BatchUploadObject: each method extends this path by one attribute of
 * BatchUploadObject.DEFINITION, typed where the attribute refers to another business object.
 */
public class BatchUploadObjectAttributes extends AttributePath {
    /**
     * Root
     */
    public BatchUploadObjectAttributes() {
        // Root constructor: chains over BatchUploadObject start from here.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public BatchUploadObjectAttributes(AttributePath left, Attribute attribute) {
        // Reached from BatchUploadAttributes.batchUploadObjects(), which passes the upload path as
        // left.
        super(left, attribute);
    }

    /**
     * @return BatchUploadObject.status
     */
    public AttributePath status() {
        return new AttributePath(this, BatchUploadObject.DEFINITION.getAttribute("status"));
    }

    /**
     * @return BatchUploadObject.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, BatchUploadObject.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return BatchUploadObject.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, BatchUploadObject.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return BatchUploadObject.id
     */
    public AttributePath id() {
        return new AttributePath(this, BatchUploadObject.DEFINITION.getAttribute("id"));
    }

    /**
     * @return BatchUploadObject.batchUpload
     */
    public BatchUploadAttributes batchUpload() {
        // This back-reference closes the loop with BatchUploadAttributes.batchUploadObjects(), so
        // a path can return to the parent upload.
        return new BatchUploadAttributes(this, BatchUploadObject.DEFINITION.getAttribute("batchUpload"));
    }

    /**
     * @return BatchUploadObject.errorMessage
     */
    public AttributePath errorMessage() {
        // The error message and status are separate plain paths; filtering on one does not involve
        // the other.
        return new AttributePath(this, BatchUploadObject.DEFINITION.getAttribute("errorMessage"));
    }

    /**
     * @return BatchUploadObject.objectId
     */
    public AttributePath objectId() {
        // objectId is distinct from id above; each looks up its own key in
        // BatchUploadObject.DEFINITION.
        return new AttributePath(this, BatchUploadObject.DEFINITION.getAttribute("objectId"));
    }

}
