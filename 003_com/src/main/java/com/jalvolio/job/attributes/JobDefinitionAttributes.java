/*
 * Builds typed attribute paths over job definitions. Each method looks up one attribute by its
 * name in JobDefinition.DEFINITION and returns a new path made of this path plus that attribute.
 * Where the attribute refers to another object, the returned helper lets the chain go on into that
 * object's attributes. For example, new JobDefinitionAttributes().parameters().paramName() goes
 * from the root to parameters and then to paramName.
 */
package com.jalvolio.job.attributes;

import com.jalvolio.job.JobDefinition;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationUserAttributes;

/**
 * Attribute path helper of JobDefinition: each method extends this path by one attribute of
 * JobDefinition.DEFINITION, typed where the attribute refers to another business object.
 */
public class JobDefinitionAttributes extends AttributePath {
    /**
     * Root
     */
    public JobDefinitionAttributes() {
        // Starts a chain at JobDefinition itself, and each method call then appends to it.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public JobDefinitionAttributes(AttributePath left, Attribute attribute) {
        // Other helpers call this, for example JobDefinitionParameterAttributes.jobDefinition(),
        // to carry a chain into job definition attributes from the attribute that refers to them.
        super(left, attribute);
    }

    /**
     * @return JobDefinition.id
     */
    public AttributePath id() {
        // The attribute is looked up by name on every call, so each call returns a new path object
        // and nothing is cached.
        return new AttributePath(this, JobDefinition.DEFINITION.getAttribute("id"));
    }

    /**
     * @return JobDefinition.className
     */
    public AttributePath className() {
        return new AttributePath(this, JobDefinition.DEFINITION.getAttribute("className"));
    }

    /**
     * @return JobDefinition.description
     */
    public AttributePath description() {
        return new AttributePath(this, JobDefinition.DEFINITION.getAttribute("description"));
    }

    /**
     * @return JobDefinition.abortable
     */
    public AttributePath abortable() {
        return new AttributePath(this, JobDefinition.DEFINITION.getAttribute("abortable"));
    }

    /**
     * @return JobDefinition.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, JobDefinition.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return JobDefinition.parameters
     */
    public JobDefinitionParameterAttributes parameters() {
        // Returns the parameter helper, so the chain can go on into each parameter's own
        // attributes, including back to jobDefinition().
        return new JobDefinitionParameterAttributes(this, JobDefinition.DEFINITION.getAttribute("parameters"));
    }

    /**
     * @return JobDefinition.jobName
     */
    public AttributePath jobName() {
        return new AttributePath(this, JobDefinition.DEFINITION.getAttribute("jobName"));
    }

    /**
     * @return JobDefinition.jobs
     */
    public JobAttributes jobs() {
        // Continues into job attributes, built from the same pair of path and attribute as the
        // plain paths.
        return new JobAttributes(this, JobDefinition.DEFINITION.getAttribute("jobs"));
    }

    /**
     * @return JobDefinition.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, JobDefinition.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return JobDefinition.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, JobDefinition.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return JobDefinition.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // Continues into user attributes, so the creator's own attributes can be reached from
        // here.
        return new ApplicationUserAttributes(this, JobDefinition.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return JobDefinition.name
     */
    public AttributePath name() {
        return new AttributePath(this, JobDefinition.DEFINITION.getAttribute("name"));
    }

}
