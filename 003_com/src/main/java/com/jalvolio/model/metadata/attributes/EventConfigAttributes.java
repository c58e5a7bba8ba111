/*
 * Builds attribute paths through EventConfig for use in queries. Each method returns a new path
 * made of this path plus one attribute looked up by name in EventConfig.DEFINITION, whose names
 * must match these strings. group, createdBy and actions return the helper of the object they
 * refer to, so a chain can go on; for example, actions().condition().id() reaches the id of an
 * action's condition. The others return a plain AttributePath that ends the chain.
 */
package com.jalvolio.model.metadata.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.metadata.EventConfig;

/**
 * Attribute path helper of EventConfig: each method extends this path by one attribute of
 * EventConfig.DEFINITION, typed where the attribute refers to another business object.
 */
public class EventConfigAttributes extends AttributePath {
    /**
     * Root
     */
    public EventConfigAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public EventConfigAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return EventConfig.id
     */
    public AttributePath id() {
        return new AttributePath(this, EventConfig.DEFINITION.getAttribute("id"));
    }

    /**
     * @return EventConfig.group
     */
    public AdfGroupAttributes group() {
        // Returns AdfGroupAttributes, the same helper AdfGroupSecurityAttributes uses for its
        // group and allowedGroup paths.
        return new AdfGroupAttributes(this, EventConfig.DEFINITION.getAttribute("group"));
    }

    /**
     * @return EventConfig.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, EventConfig.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return EventConfig.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, EventConfig.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return EventConfig.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, EventConfig.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return EventConfig.enabled
     */
    public AttributePath enabled() {
        return new AttributePath(this, EventConfig.DEFINITION.getAttribute("enabled"));
    }

    /**
     * @return EventConfig.ref
     */
    public AttributePath ref() {
        // ref ends the chain because it returns a plain AttributePath.
        return new AttributePath(this, EventConfig.DEFINITION.getAttribute("ref"));
    }

    /**
     * @return EventConfig.eventType
     */
    public AttributePath eventType() {
        return new AttributePath(this, EventConfig.DEFINITION.getAttribute("eventType"));
    }

    /**
     * @return EventConfig.actions
     */
    public EventConfigActionAttributes actions() {
        // Steps into EventConfigActionAttributes, whose config method leads back to this helper,
        // so a path may pass through the same object type more than once.
        return new EventConfigActionAttributes(this, EventConfig.DEFINITION.getAttribute("actions"));
    }

}
