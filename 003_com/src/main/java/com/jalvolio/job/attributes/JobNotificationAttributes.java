/*
 * Builds attribute paths over job notifications. Each method appends one attribute of
 * JobNotification.DEFINITION to this path as a new object. The methods job, user, group and users
 * return helpers for the types they refer to, so a path can continue, for example new
 * JobNotificationAttributes().job() followed by one of the job's attributes.
 */
package com.jalvolio.job.attributes;

import com.jalvolio.job.JobNotification;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;

/**
 * Attribute path helper of JobNotification: each method extends this path by one attribute of
 * JobNotification.DEFINITION, typed where the attribute refers to another business object.
 */
public class JobNotificationAttributes extends AttributePath {
    /**
     * Root
     */
    public JobNotificationAttributes() {
        // Starts a chain at JobNotification itself.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public JobNotificationAttributes(AttributePath left, Attribute attribute) {
        // Continues a chain from another path into notification attributes.
        super(left, attribute);
    }

    /**
     * @return JobNotification.id
     */
    public AttributePath id() {
        return new AttributePath(this, JobNotification.DEFINITION.getAttribute("id"));
    }

    /**
     * @return JobNotification.job
     */
    public JobAttributes job() {
        // Continues into job attributes.
        return new JobAttributes(this, JobNotification.DEFINITION.getAttribute("job"));
    }

    /**
     * @return JobNotification.type
     */
    public AttributePath type() {
        return new AttributePath(this, JobNotification.DEFINITION.getAttribute("type"));
    }

    /**
     * @return JobNotification.user
     */
    public ApplicationUserAttributes user() {
        return new ApplicationUserAttributes(this, JobNotification.DEFINITION.getAttribute("user"));
    }

    /**
     * @return JobNotification.group
     */
    public AdfGroupAttributes group() {
        // Continues into group attributes.
        return new AdfGroupAttributes(this, JobNotification.DEFINITION.getAttribute("group"));
    }

    /**
     * @return JobNotification.subscriber
     */
    public AttributePath subscriber() {
        // Subscriber is a plain path, so the chain cannot be continued further from here.
        return new AttributePath(this, JobNotification.DEFINITION.getAttribute("subscriber"));
    }

    /**
     * @return JobNotification.users
     */
    public ApplicationUserAttributes users() {
        // Returns the same helper type as user(), so both paths continue with the same user
        // attribute methods.
        return new ApplicationUserAttributes(this, JobNotification.DEFINITION.getAttribute("users"));
    }

}
