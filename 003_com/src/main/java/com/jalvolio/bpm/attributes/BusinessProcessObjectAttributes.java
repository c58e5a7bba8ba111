/*
 * Builds attribute paths over the objects linked to a business process, one attribute per call,
 * each looked up by name in BusinessProcessObject.DEFINITION. Only businessProcess leads on to
 * another helper; the others end the chain with a plain AttributePath.
 */
package com.jalvolio.bpm.attributes;

import com.jalvolio.bpm.BusinessProcessObject;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;

/**
 * Attribute path helper of BusinessProcessObject: each method extends this path by one attribute of
 * BusinessProcessObject.DEFINITION, typed where the attribute refers to another business object.
 */
public class BusinessProcessObjectAttributes extends AttributePath {
    /**
     * Root
     */
    public BusinessProcessObjectAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public BusinessProcessObjectAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return BusinessProcessObject.id
     */
    public AttributePath id() {
        return new AttributePath(this, BusinessProcessObject.DEFINITION.getAttribute("id"));
    }

    /**
     * @return BusinessProcessObject.businessProcess
     */
    public BusinessProcessAttributes businessProcess() {
        // Returns to the process helper, so e.g. objects().businessProcess().id() walks from a
        // process to its objects and back.
        return new BusinessProcessAttributes(this, BusinessProcessObject.DEFINITION.getAttribute("businessProcess"));
    }

    /**
     * @return BusinessProcessObject.objectClassName
     */
    public AttributePath objectClassName() {
        // The linked object is named only by class name and id as plain values, so no attributes
        // of the object itself can follow.
        return new AttributePath(this, BusinessProcessObject.DEFINITION.getAttribute("objectClassName"));
    }

    /**
     * @return BusinessProcessObject.objectId
     */
    public AttributePath objectId() {
        return new AttributePath(this, BusinessProcessObject.DEFINITION.getAttribute("objectId"));
    }

}
