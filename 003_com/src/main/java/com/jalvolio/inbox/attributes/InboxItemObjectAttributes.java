/*
 * Builds attribute paths over InboxItemObject, one attribute of InboxItemObject.DEFINITION per
 * method. inboxItem leads back to InboxItemAttributes and createdBy to the user helper.
 * objectClassName and objectId are plain values, so a path can reach the attached business object
 * only by matching these two values, not by a typed step.
 */
package com.jalvolio.inbox.attributes;

import com.jalvolio.inbox.InboxItemObject;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationUserAttributes;

/**
 * Attribute path helper of InboxItemObject: each method extends this path by one attribute of
 * InboxItemObject.DEFINITION, typed where the attribute refers to another business object.
 */
public class InboxItemObjectAttributes extends AttributePath {
    /**
     * Root
     */
    public InboxItemObjectAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public InboxItemObjectAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return InboxItemObject.id
     */
    public AttributePath id() {
        return new AttributePath(this, InboxItemObject.DEFINITION.getAttribute("id"));
    }

    /**
     * @return InboxItemObject.inboxItem
     */
    public InboxItemAttributes inboxItem() {
        // Paired with InboxItemAttributes.objects, this lets a path start at either the item or
        // its attached object.
        return new InboxItemAttributes(this, InboxItemObject.DEFINITION.getAttribute("inboxItem"));
    }

    /**
     * @return InboxItemObject.objectClassName
     */
    public AttributePath objectClassName() {
        return new AttributePath(this, InboxItemObject.DEFINITION.getAttribute("objectClassName"));
    }

    /**
     * @return InboxItemObject.objectId
     */
    public AttributePath objectId() {
        // objectId and objectClassName are separate attributes, so a query picking one attached
        // object must constrain both.
        return new AttributePath(this, InboxItemObject.DEFINITION.getAttribute("objectId"));
    }

    /**
     * @return InboxItemObject.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, InboxItemObject.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return InboxItemObject.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, InboxItemObject.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return InboxItemObject.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, InboxItemObject.DEFINITION.getAttribute("createdBy"));
    }

}
