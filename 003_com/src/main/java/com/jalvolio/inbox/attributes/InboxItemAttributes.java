/*
 * Builds attribute paths over InboxItem: a root instance or one continuing a left path, whose
 * methods each append one attribute of InboxItem.DEFINITION. Attributes that refer to other
 * objects return their helpers, BusinessProcessAttributes for businessProcess,
 * ApplicationUserAttributes for from, to and createdBy, and InboxItemObjectAttributes for objects,
 * so the path can keep going; value attributes end it as a plain AttributePath.
 */
package com.jalvolio.inbox.attributes;

import com.jalvolio.bpm.attributes.BusinessProcessAttributes;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationUserAttributes;

/**
 * Attribute path helper of InboxItem: each method extends this path by one attribute of
 * InboxItem.DEFINITION, typed where the attribute refers to another business object.
 */
public class InboxItemAttributes extends AttributePath {
    /**
     * Root
     */
    public InboxItemAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public InboxItemAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return InboxItem.id
     */
    public AttributePath id() {
        // Each call makes a new path object and nothing is cached, so building the same path twice
        // gives two distinct objects.
        return new AttributePath(this, InboxItem.DEFINITION.getAttribute("id"));
    }

    /**
     * @return InboxItem.actualCompletionDate
     */
    public AttributePath actualCompletionDate() {
        return new AttributePath(this, InboxItem.DEFINITION.getAttribute("actualCompletionDate"));
    }

    /**
     * @return InboxItem.body
     */
    public AttributePath body() {
        return new AttributePath(this, InboxItem.DEFINITION.getAttribute("body"));
    }

    /**
     * @return InboxItem.businessProcess
     */
    public BusinessProcessAttributes businessProcess() {
        // Continues into the item's business process, typed so that its own attributes can follow.
        return new BusinessProcessAttributes(this, InboxItem.DEFINITION.getAttribute("businessProcess"));
    }

    /**
     * @return InboxItem.created
     */
    public AttributePath created() {
        return new AttributePath(this, InboxItem.DEFINITION.getAttribute("created"));
    }

    /**
     * @return InboxItem.scheduledCompletionDate
     */
    public AttributePath scheduledCompletionDate() {
        return new AttributePath(this, InboxItem.DEFINITION.getAttribute("scheduledCompletionDate"));
    }

    /**
     * @return InboxItem.stepId
     */
    public AttributePath stepId() {
        return new AttributePath(this, InboxItem.DEFINITION.getAttribute("stepId"));
    }

    /**
     * @return InboxItem.subject
     */
    public AttributePath subject() {
        return new AttributePath(this, InboxItem.DEFINITION.getAttribute("subject"));
    }

    /**
     * @return InboxItem.from
     */
    public ApplicationUserAttributes from() {
        // from, to and createdBy all lead to application users and share one helper type; only the
        // attribute name passed to getAttribute tells them apart.
        return new ApplicationUserAttributes(this, InboxItem.DEFINITION.getAttribute("from"));
    }

    /**
     * @return InboxItem.to
     */
    public ApplicationUserAttributes to() {
        return new ApplicationUserAttributes(this, InboxItem.DEFINITION.getAttribute("to"));
    }

    /**
     * @return InboxItem.type
     */
    public AttributePath type() {
        // type and status end the path as plain values; no set of allowed values is checked here.
        return new AttributePath(this, InboxItem.DEFINITION.getAttribute("type"));
    }

    /**
     * @return InboxItem.status
     */
    public AttributePath status() {
        return new AttributePath(this, InboxItem.DEFINITION.getAttribute("status"));
    }

    /**
     * @return InboxItem.objects
     */
    public InboxItemObjectAttributes objects() {
        // Goes to the item's attached objects; InboxItemObjectAttributes.inboxItem leads back, so
        // paths can pass between the two types in either direction.
        return new InboxItemObjectAttributes(this, InboxItem.DEFINITION.getAttribute("objects"));
    }

    /**
     * @return InboxItem.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, InboxItem.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return InboxItem.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, InboxItem.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return InboxItem.attachLink
     */
    public AttributePath attachLink() {
        // attachLink returns a plain AttributePath, so nothing can follow it in the path.
        return new AttributePath(this, InboxItem.DEFINITION.getAttribute("attachLink"));
    }

}
