/*
 * Builds typed attribute paths for Message. The no-argument constructor starts at Message, and
 * each method returns a new path one attribute longer, leaving this one unchanged. Two different
 * attributes, originatingNode and destinationNode, both lead to NodeAttributes, so the same node
 * attribute reached through each of them gives two distinct paths. createdBy leads on into the
 * model's user helper.
 */
package com.jalvolio.system.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.system.Message;

/**
 * Attribute path helper of Message: each method extends this path by one attribute of
 * Message.DEFINITION, typed where the attribute refers to another business object.
 */
public class MessageAttributes extends AttributePath {

    /**
     * Root
     */
    public MessageAttributes() {
        super();
    }

    /**
     * Attribute path
     *
     * @param left the preceding path
     * @param attribute the attribute
     */
    public MessageAttributes(AttributePath left, Attribute attribute) {
        // Lets a path reached through another object's reference continue with Message's
        // attributes.
        super(left, attribute);
    }

    /**
     * @return Message.id
     */
    public AttributePath id() {
        // The attribute is looked up by name in Message.DEFINITION on every call, so the name must
        // match that definition exactly.
        return new AttributePath(this, Message.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Message.dateCreated
     */
    public AttributePath dateCreated() {
        return new AttributePath(this, Message.DEFINITION.getAttribute("dateCreated"));
    }

    /**
     * @return Message.message
     */
    public AttributePath message() {
        return new AttributePath(this, Message.DEFINITION.getAttribute("message"));
    }

    /**
     * @return Message.originatingNode
     */
    public com.jalvolio.system.attributes.NodeAttributes originatingNode() {
        // Returns NodeAttributes built on the originatingNode attribute, so a path can continue
        // into the sending node's attributes.
        return new com.jalvolio.system.attributes.NodeAttributes(this, Message.DEFINITION.getAttribute("originatingNode"));
    }

    /**
     * @return Message.password
     */
    public AttributePath password() {
        // Plain value attribute: the result only names the attribute and cannot be extended by
        // typed calls.
        return new AttributePath(this, Message.DEFINITION.getAttribute("password"));
    }

    /**
     * @return Message.status
     */
    public AttributePath status() {
        return new AttributePath(this, Message.DEFINITION.getAttribute("status"));
    }

    /**
     * @return Message.statusDate
     */
    public AttributePath statusDate() {
        return new AttributePath(this, Message.DEFINITION.getAttribute("statusDate"));
    }

    /**
     * @return Message.username
     */
    public AttributePath username() {
        return new AttributePath(this, Message.DEFINITION.getAttribute("username"));
    }

    /**
     * @return Message.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Message.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Message.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Message.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Message.createdBy
     */
    public com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
        // Returns the user helper from the model package, so a path can continue into the creating
        // user's attributes.
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, Message.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Message.destinationNode
     */
    public com.jalvolio.system.attributes.NodeAttributes destinationNode() {
        // Also returns NodeAttributes, but built on destinationNode, so paths through it refer to
        // the receiving node, not the originating one.
        return new com.jalvolio.system.attributes.NodeAttributes(this, Message.DEFINITION.getAttribute("destinationNode"));
    }

}
