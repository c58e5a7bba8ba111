/*
 * Builds attribute paths through EventConfigAction for use in queries. Each method returns a new
 * path made of this path plus one attribute looked up by name in EventConfigAction.DEFINITION, and
 * each name must match an attribute there. config, condition and createdBy return the helpers of
 * the objects they refer to, so a chain can continue; the rest return a plain AttributePath that
 * ends it. EventConfigAttributes.actions and EventConfigConditionAttributes.actions lead back to
 * this helper, so paths can loop, for example config().actions().config(), with each call adding
 * one step.
 */
package com.jalvolio.model.metadata.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.metadata.EventConfigAction;

/**
 * Attribute path helper of EventConfigAction: each method extends this path by one attribute of
 * EventConfigAction.DEFINITION, typed where the attribute refers to another business object.
 */
public class EventConfigActionAttributes extends AttributePath {
    /**
     * Root
     */
    public EventConfigActionAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public EventConfigActionAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return EventConfigAction.id
     */
    public AttributePath id() {
        return new AttributePath(this, EventConfigAction.DEFINITION.getAttribute("id"));
    }

    /**
     * @return EventConfigAction.property
     */
    public AttributePath property() {
        return new AttributePath(this, EventConfigAction.DEFINITION.getAttribute("property"));
    }

    /**
     * @return EventConfigAction.value
     */
    public AttributePath value() {
        return new AttributePath(this, EventConfigAction.DEFINITION.getAttribute("value"));
    }

    /**
     * @return EventConfigAction.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, EventConfigAction.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return EventConfigAction.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, EventConfigAction.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return EventConfigAction.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, EventConfigAction.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return EventConfigAction.category
     */
    public AttributePath category() {
        return new AttributePath(this, EventConfigAction.DEFINITION.getAttribute("category"));
    }

    /**
     * @return EventConfigAction.subCategory
     */
    public AttributePath subCategory() {
        return new AttributePath(this, EventConfigAction.DEFINITION.getAttribute("subCategory"));
    }

    /**
     * @return EventConfigAction.config
     */
    public EventConfigAttributes config() {
        // Steps into EventConfig; the returned helper offers that object's attributes, including
        // actions, which returns to this helper.
        return new EventConfigAttributes(this, EventConfigAction.DEFINITION.getAttribute("config"));
    }

    /**
     * @return EventConfigAction.condition
     */
    public EventConfigConditionAttributes condition() {
        // Steps into EventConfigCondition, whose helper also has an actions method returning this
        // type.
        return new EventConfigConditionAttributes(this, EventConfigAction.DEFINITION.getAttribute("condition"));
    }

    /**
     * @return EventConfigAction.targetRef
     */
    public AttributePath targetRef() {
        // targetRef returns a plain path, so nothing can be chained after it.
        return new AttributePath(this, EventConfigAction.DEFINITION.getAttribute("targetRef"));
    }

}
