/*
 * Lets code name Cluster attributes through a chain of typed calls. The no-argument constructor
 * starts a path at Cluster, and each method returns a new path one attribute longer without
 * changing this one. All four attributes here are plain values, so each method returns a base
 * AttributePath that ends the typed chain.
 */
package com.jalvolio.system.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.system.Cluster;

/**
 * Attribute path helper of Cluster: each method extends this path by one attribute of
 * Cluster.DEFINITION, typed where the attribute refers to another business object.
 */
public class ClusterAttributes extends AttributePath {

    /**
     * Root
     */
    public ClusterAttributes() {
        super();
    }

    /**
     * Attribute path
     *
     * @param left the preceding path
     * @param attribute the attribute
     */
    public ClusterAttributes(AttributePath left, Attribute attribute) {
        // Used when another helper reaches a Cluster through a reference, as
        // ClusterEventAttributes.cluster() does.
        super(left, attribute);
    }

    /**
     * @return Cluster.id
     */
    public AttributePath id() {
        // The attribute is looked up by its name in Cluster.DEFINITION on every call, so the name
        // must match that definition.
        return new AttributePath(this, Cluster.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Cluster.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Cluster.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Cluster.name
     */
    public AttributePath name() {
        return new AttributePath(this, Cluster.DEFINITION.getAttribute("name"));
    }

    /**
     * @return Cluster.rmsHome
     */
    public AttributePath rmsHome() {
        return new AttributePath(this, Cluster.DEFINITION.getAttribute("rmsHome"));
    }

}
