/*
 * Builds typed attribute paths for ClusterEvent. The no-argument constructor starts at
 * ClusterEvent, and each method appends one attribute to a new path, leaving this one unchanged.
 * Attributes that refer to other objects return that object's helper, so a path can keep going.
 * For example, new ClusterEventAttributes().cluster().name() builds the path cluster, then name.
 */
package com.jalvolio.system.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.system.ClusterEvent;

/**
 * Attribute path helper of ClusterEvent: each method extends this path by one attribute of
 * ClusterEvent.DEFINITION, typed where the attribute refers to another business object.
 */
public class ClusterEventAttributes extends AttributePath {

    /**
     * Root
     */
    public ClusterEventAttributes() {
        super();
    }

    /**
     * Attribute path
     *
     * @param left the preceding path
     * @param attribute the attribute
     */
    public ClusterEventAttributes(AttributePath left, Attribute attribute) {
        // Lets a path reached through another object's reference continue with ClusterEvent's
        // attributes.
        super(left, attribute);
    }

    /**
     * @return ClusterEvent.id
     */
    public AttributePath id() {
        return new AttributePath(this, ClusterEvent.DEFINITION.getAttribute("id"));
    }

    /**
     * @return ClusterEvent.broadcastType
     */
    public AttributePath broadcastType() {
        // Plain value attribute, so the path returned cannot be extended with typed calls.
        return new AttributePath(this, ClusterEvent.DEFINITION.getAttribute("broadcastType"));
    }

    /**
     * @return ClusterEvent.cluster
     */
    public com.jalvolio.system.attributes.ClusterAttributes cluster() {
        // Returns ClusterAttributes rather than a plain path, so calls such as cluster().rmsHome()
        // can continue into Cluster.
        return new com.jalvolio.system.attributes.ClusterAttributes(this, ClusterEvent.DEFINITION.getAttribute("cluster"));
    }

    /**
     * @return ClusterEvent.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, ClusterEvent.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return ClusterEvent.eventData
     */
    public AttributePath eventData() {
        return new AttributePath(this, ClusterEvent.DEFINITION.getAttribute("eventData"));
    }

    /**
     * @return ClusterEvent.eventType
     */
    public AttributePath eventType() {
        return new AttributePath(this, ClusterEvent.DEFINITION.getAttribute("eventType"));
    }

    /**
     * @return ClusterEvent.originatingNode
     */
    public com.jalvolio.system.attributes.NodeAttributes originatingNode() {
        // Returns the node helper, so a path can go on into attributes of the node that raised the
        // event.
        return new com.jalvolio.system.attributes.NodeAttributes(this, ClusterEvent.DEFINITION.getAttribute("originatingNode"));
    }

    /**
     * @return ClusterEvent.createdBy
     */
    public com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
        // Returns the user helper from the model package, so a path can continue into the creating
        // user's attributes.
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, ClusterEvent.DEFINITION.getAttribute("createdBy"));
    }

}
