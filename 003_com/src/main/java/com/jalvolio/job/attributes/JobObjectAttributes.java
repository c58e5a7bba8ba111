/*
 * Builds attribute paths over job objects, which tie a job to an object class name and an object
 * id. Each method appends one attribute, looked up by name in JobObject.DEFINITION, and returns a
 * new path. The methods job() and createdBy() return typed helpers so the chain can go into those
 * objects, for example new JobObjectAttributes().job() followed by a job attribute.
 */
package com.jalvolio.job.attributes;

import com.jalvolio.job.JobObject;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationUserAttributes;

/**
 * Attribute path helper of JobObject: each method extends this path by one attribute of
 * JobObject.DEFINITION, typed where the attribute refers to another business object.
 */
public class JobObjectAttributes extends AttributePath {
    /**
     * Root
     */
    public JobObjectAttributes() {
        // Starts a chain at JobObject itself.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public JobObjectAttributes(AttributePath left, Attribute attribute) {
        // Continues a chain from another path into job object attributes.
        super(left, attribute);
    }

    /**
     * @return JobObject.id
     */
    public AttributePath id() {
        return new AttributePath(this, JobObject.DEFINITION.getAttribute("id"));
    }

    /**
     * @return JobObject.job
     */
    public JobAttributes job() {
        // Continues into job attributes.
        return new JobAttributes(this, JobObject.DEFINITION.getAttribute("job"));
    }

    /**
     * @return JobObject.objectClassName
     */
    public AttributePath objectClassName() {
        // Both objectClassName and objectId are plain paths, so they end the chain.
        return new AttributePath(this, JobObject.DEFINITION.getAttribute("objectClassName"));
    }

    /**
     * @return JobObject.objectId
     */
    public AttributePath objectId() {
        return new AttributePath(this, JobObject.DEFINITION.getAttribute("objectId"));
    }

    /**
     * @return JobObject.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, JobObject.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return JobObject.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, JobObject.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return JobObject.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, JobObject.DEFINITION.getAttribute("createdBy"));
    }

}
