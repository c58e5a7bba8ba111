/*
 * Builds attribute paths over Node: each accessor looks up one attribute of Node.DEFINITION by its
 * name and wraps it in a new path object, with the current path as its left part. Plain attributes
 * end the chain as AttributePath. cluster() instead returns the ClusterAttributes helper, so a
 * caller can go on from a node into its cluster.
 */
package com.jalvolio.system.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.system.Node;

/**
 * Attribute path helper of Node: each method extends this path by one attribute of
 * Node.DEFINITION, typed where the attribute refers to another business object.
 */
public class NodeAttributes extends AttributePath {

    /**
     * Root
     */
    public NodeAttributes() {
        // The starting point of a path; the accessors below extend it.
        super();
    }

    /**
     * Attribute path
     *
     * @param left the preceding path
     * @param attribute the attribute
     */
    public NodeAttributes(AttributePath left, Attribute attribute) {
        // Other helpers, such as UserSessionAttributes.node(), use this to continue a path that
        // has reached a Node.
        super(left, attribute);
    }

    /**
     * @return Node.id
     */
    public AttributePath id() {
        // The name string must match an attribute of Node.DEFINITION, and it is looked up again on
        // every call.
        return new AttributePath(this, Node.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Node.lastCheckin
     */
    public AttributePath lastCheckin() {
        return new AttributePath(this, Node.DEFINITION.getAttribute("lastCheckin"));
    }

    /**
     * @return Node.name
     */
    public AttributePath name() {
        return new AttributePath(this, Node.DEFINITION.getAttribute("name"));
    }

    /**
     * @return Node.url
     */
    public AttributePath url() {
        return new AttributePath(this, Node.DEFINITION.getAttribute("url"));
    }

    /**
     * @return Node.externalAccessUrl
     */
    public AttributePath externalAccessUrl() {
        return new AttributePath(this, Node.DEFINITION.getAttribute("externalAccessUrl"));
    }

    /**
     * @return Node.cluster
     */
    public com.jalvolio.system.attributes.ClusterAttributes cluster() {
        return new com.jalvolio.system.attributes.ClusterAttributes(this, Node.DEFINITION.getAttribute("cluster"));
    }

    /**
     * @return Node.hostname
     */
    public AttributePath hostname() {
        return new AttributePath(this, Node.DEFINITION.getAttribute("hostname"));
    }

    /**
     * @return Node.port
     */
    public AttributePath port() {
        return new AttributePath(this, Node.DEFINITION.getAttribute("port"));
    }

    /**
     * @return Node.status
     */
    public AttributePath status() {
        return new AttributePath(this, Node.DEFINITION.getAttribute("status"));
    }

}
