/*
 * Builds attribute paths that start at Implementation. Each accessor fetches one attribute from
 * Implementation.DEFINITION by its literal name and wraps it in a new path whose left part is the
 * receiver, so accessors chain. createdBy and applicationAccount return typed helpers that allow
 * the chain to continue into ApplicationUser or ApplicationAccount attributes. The other accessors
 * return a plain AttributePath. No state is held between calls.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Implementation;

/**
 * Attribute path helper of Implementation: each method extends this path by one attribute of
 * Implementation.DEFINITION, typed where the attribute refers to another business object.
 */
public class ImplementationAttributes extends AttributePath {
    /**
     * Root
     */
    public ImplementationAttributes() {
        // A root instance carries no preceding path and is where chains over Implementation
        // attributes start.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public ImplementationAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return Implementation.id
     */
    public AttributePath id() {
        // The string must equal the attribute name in Implementation.DEFINITION. The compiler does
        // not check it, so renaming the model attribute means editing this literal.
        return new AttributePath(this, Implementation.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Implementation.className
     */
    public AttributePath className() {
        return new AttributePath(this, Implementation.DEFINITION.getAttribute("className"));
    }

    /**
     * @return Implementation.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // Returns ApplicationUserAttributes, so for example new
        // ImplementationAttributes().createdBy() can be extended with the referenced user's
        // attributes.
        return new ApplicationUserAttributes(this, Implementation.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Implementation.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Implementation.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Implementation.description
     */
    public AttributePath description() {
        return new AttributePath(this, Implementation.DEFINITION.getAttribute("description"));
    }

    /**
     * @return Implementation.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Implementation.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Implementation.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, Implementation.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return Implementation.interfaceImplemented
     */
    public AttributePath interfaceImplemented() {
        return new AttributePath(this, Implementation.DEFINITION.getAttribute("interfaceImplemented"));
    }

    /**
     * @return Implementation.name
     */
    public AttributePath name() {
        return new AttributePath(this, Implementation.DEFINITION.getAttribute("name"));
    }

    /**
     * @return Implementation.implementationData
     */
    public AttributePath implementationData() {
        return new AttributePath(this, Implementation.DEFINITION.getAttribute("implementationData"));
    }

    /**
     * @return Implementation.module
     */
    public AttributePath module() {
        return new AttributePath(this, Implementation.DEFINITION.getAttribute("module"));
    }

    /**
     * @return Implementation.applicationAccount
     */
    public ApplicationAccountAttributes applicationAccount() {
        // Returns ApplicationAccountAttributes so the chain can continue into the referenced
        // account. The lookup runs again on each call.
        return new ApplicationAccountAttributes(this, Implementation.DEFINITION.getAttribute("applicationAccount"));
    }

}
