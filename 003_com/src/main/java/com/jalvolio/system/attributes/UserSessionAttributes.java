/*
 * Builds attribute paths over UserSession the same way NodeAttributes does: each accessor takes
 * one attribute of UserSession.DEFINITION by name and appends it to the current path in a new
 * object. createdBy() and node() return the helpers of the referenced objects, so a chain can
 * cross references. For example, new UserSessionAttributes().node().cluster() yields the path
 * node, then cluster.
 */
package com.jalvolio.system.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.system.UserSession;

/**
 * Attribute path helper of UserSession: each method extends this path by one attribute of
 * UserSession.DEFINITION, typed where the attribute refers to another business object.
 */
public class UserSessionAttributes extends AttributePath {

    /**
     * Root
     */
    public UserSessionAttributes() {
        // The starting point of a path over UserSession.
        super();
    }

    /**
     * Attribute path
     *
     * @param left the preceding path
     * @param attribute the attribute
     */
    public UserSessionAttributes(AttributePath left, Attribute attribute) {
        // Takes a path that ends at an attribute referring to a UserSession, so the accessors
        // below continue from it.
        super(left, attribute);
    }

    /**
     * @return UserSession.id
     */
    public AttributePath id() {
        return new AttributePath(this, UserSession.DEFINITION.getAttribute("id"));
    }

    /**
     * @return UserSession.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, UserSession.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return UserSession.createdBy
     */
    public com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
        // The returned ApplicationUserAttributes carries this path with createdBy appended.
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, UserSession.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return UserSession.status
     */
    public AttributePath status() {
        return new AttributePath(this, UserSession.DEFINITION.getAttribute("status"));
    }

    /**
     * @return UserSession.deactivationDate
     */
    public AttributePath deactivationDate() {
        return new AttributePath(this, UserSession.DEFINITION.getAttribute("deactivationDate"));
    }

    /**
     * @return UserSession.node
     */
    public com.jalvolio.system.attributes.NodeAttributes node() {
        // Returns the NodeAttributes helper, whose accessors then extend the path inside the
        // referenced node.
        return new com.jalvolio.system.attributes.NodeAttributes(this, UserSession.DEFINITION.getAttribute("node"));
    }

    /**
     * @return UserSession.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, UserSession.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return UserSession.sessionId
     */
    public AttributePath sessionId() {
        return new AttributePath(this, UserSession.DEFINITION.getAttribute("sessionId"));
    }

}
