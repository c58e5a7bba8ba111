/*
 * Builds attribute paths over job definition parameters. Each method wraps this path and one
 * attribute, found by name in JobDefinitionParameter.DEFINITION, into a new path. The createdBy
 * and jobDefinition methods return helpers of those types so the chain can continue.
 * jobDefinition() here and JobDefinitionAttributes.parameters() point at each other, so a chain
 * can walk back and forth. For example, new
 * JobDefinitionParameterAttributes().jobDefinition().parameters() ends on the parameters of the
 * parameter's own job definition.
 */
package com.jalvolio.job.attributes;

import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationUserAttributes;

/**
 * Attribute path helper of JobDefinitionParameter: each method extends this path by one attribute of
 * JobDefinitionParameter.DEFINITION, typed where the attribute refers to another business object.
 */
public class JobDefinitionParameterAttributes extends AttributePath {
    /**
     * Root
     */
    public JobDefinitionParameterAttributes() {
        // Starts a chain at JobDefinitionParameter itself.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public JobDefinitionParameterAttributes(AttributePath left, Attribute attribute) {
        // The constructor that JobDefinitionAttributes.parameters() calls to carry a job
        // definition path into parameter attributes.
        super(left, attribute);
    }

    /**
     * @return JobDefinitionParameter.id
     */
    public AttributePath id() {
        // Each call looks the attribute up again and returns a new path object.
        return new AttributePath(this, JobDefinitionParameter.DEFINITION.getAttribute("id"));
    }

    /**
     * @return JobDefinitionParameter.paramName
     */
    public AttributePath paramName() {
        return new AttributePath(this, JobDefinitionParameter.DEFINITION.getAttribute("paramName"));
    }

    /**
     * @return JobDefinitionParameter.description
     */
    public AttributePath description() {
        return new AttributePath(this, JobDefinitionParameter.DEFINITION.getAttribute("description"));
    }

    /**
     * @return JobDefinitionParameter.dataType
     */
    public AttributePath dataType() {
        return new AttributePath(this, JobDefinitionParameter.DEFINITION.getAttribute("dataType"));
    }

    /**
     * @return JobDefinitionParameter.required
     */
    public AttributePath required() {
        return new AttributePath(this, JobDefinitionParameter.DEFINITION.getAttribute("required"));
    }

    /**
     * @return JobDefinitionParameter.defaultValue
     */
    public AttributePath defaultValue() {
        return new AttributePath(this, JobDefinitionParameter.DEFINITION.getAttribute("defaultValue"));
    }

    /**
     * @return JobDefinitionParameter.choices
     */
    public AttributePath choices() {
        // Choices, like defaultValue and dataType, is a plain path that ends the chain, since no
        // typed helper follows it.
        return new AttributePath(this, JobDefinitionParameter.DEFINITION.getAttribute("choices"));
    }

    /**
     * @return JobDefinitionParameter.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, JobDefinitionParameter.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return JobDefinitionParameter.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, JobDefinitionParameter.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return JobDefinitionParameter.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // Continues into user attributes.
        return new ApplicationUserAttributes(this, JobDefinitionParameter.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return JobDefinitionParameter.jobDefinition
     */
    public JobDefinitionAttributes jobDefinition() {
        // Returns a JobDefinitionAttributes, so the chain can go on into the definition's
        // attributes.
        return new JobDefinitionAttributes(this, JobDefinitionParameter.DEFINITION.getAttribute("jobDefinition"));
    }

    /**
     * @return JobDefinitionParameter.type
     */
    public AttributePath type() {
        return new AttributePath(this, JobDefinitionParameter.DEFINITION.getAttribute("type"));
    }

}
