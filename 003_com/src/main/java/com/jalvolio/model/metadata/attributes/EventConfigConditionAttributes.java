/*
 * Builds attribute paths through EventConfigCondition for use in queries. Each method returns a
 * new path made of this path plus one attribute looked up by name in
 * EventConfigCondition.DEFINITION, so the names must match that definition. actions and createdBy
 * return the helpers of the objects they refer to, so a chain can go on, for example
 * actions().config().enabled(); the others return a plain AttributePath that ends the chain.
 */
package com.jalvolio.model.metadata.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.metadata.EventConfigCondition;

/**
 * Attribute path helper of EventConfigCondition: each method extends this path by one attribute of
 * EventConfigCondition.DEFINITION, typed where the attribute refers to another business object.
 */
public class EventConfigConditionAttributes extends AttributePath {
    /**
     * Root
     */
    public EventConfigConditionAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public EventConfigConditionAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return EventConfigCondition.id
     */
    public AttributePath id() {
        return new AttributePath(this, EventConfigCondition.DEFINITION.getAttribute("id"));
    }

    /**
     * @return EventConfigCondition.condition
     */
    public AttributePath condition() {
        // This is an attribute of the condition itself, unlike
        // EventConfigActionAttributes.condition, which steps into this helper; from an action,
        // condition().condition() reaches this attribute.
        return new AttributePath(this, EventConfigCondition.DEFINITION.getAttribute("condition"));
    }

    /**
     * @return EventConfigCondition.groups
     */
    public AttributePath groups() {
        // groups returns a plain path, so no further attributes can be chained after it.
        return new AttributePath(this, EventConfigCondition.DEFINITION.getAttribute("groups"));
    }

    /**
     * @return EventConfigCondition.actions
     */
    public EventConfigActionAttributes actions() {
        return new EventConfigActionAttributes(this, EventConfigCondition.DEFINITION.getAttribute("actions"));
    }

    /**
     * @return EventConfigCondition.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, EventConfigCondition.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return EventConfigCondition.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, EventConfigCondition.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return EventConfigCondition.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, EventConfigCondition.DEFINITION.getAttribute("modificationDate"));
    }

}
