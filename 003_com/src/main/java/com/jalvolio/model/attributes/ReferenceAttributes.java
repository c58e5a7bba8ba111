/*
 * Builds paths over Reference's metadata definition. A root comes from the no-argument
 * constructor, and each accessor wraps this path plus one attribute that Reference.DEFINITION
 * returns for a literal name. The two attributes that refer to other objects return typed helpers:
 * createdBy returns user attributes and ownerAccount returns account attributes. These typed
 * results allow further steps. The remaining accessors return plain AttributePath leaves.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Reference;

/**
 * Attribute path helper of Reference: each method extends this path by one attribute of
 * Reference.DEFINITION, typed where the attribute refers to another business object.
 */
public class ReferenceAttributes extends AttributePath {
    /**
     * Root
     */
    public ReferenceAttributes() {
        // Root path with no left side.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public ReferenceAttributes(AttributePath left, Attribute attribute) {
        // Used when another helper steps into a Reference attribute, passing its own path as left.
        super(left, attribute);
    }

    /**
     * @return Reference.id
     */
    public AttributePath id() {
        // Each call builds a fresh object, so two calls to root.id() give two separate but
        // equivalent paths.
        return new AttributePath(this, Reference.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Reference.additionalText
     */
    public AttributePath additionalText() {
        return new AttributePath(this, Reference.DEFINITION.getAttribute("additionalText"));
    }

    /**
     * @return Reference.authLevel
     */
    public AttributePath authLevel() {
        return new AttributePath(this, Reference.DEFINITION.getAttribute("authLevel"));
    }

    /**
     * @return Reference.category
     */
    public AttributePath category() {
        // category and subcategory are independent attributes here; one is not reached through the
        // other.
        return new AttributePath(this, Reference.DEFINITION.getAttribute("category"));
    }

    /**
     * @return Reference.miscField
     */
    public AttributePath miscField() {
        return new AttributePath(this, Reference.DEFINITION.getAttribute("miscField"));
    }

    /**
     * @return Reference.subcategory
     */
    public AttributePath subcategory() {
        return new AttributePath(this, Reference.DEFINITION.getAttribute("subcategory"));
    }

    /**
     * @return Reference.text
     */
    public AttributePath text() {
        return new AttributePath(this, Reference.DEFINITION.getAttribute("text"));
    }

    /**
     * @return Reference.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Reference.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Reference.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Reference.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Reference.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // Typed as ApplicationUserAttributes so the creating user's attributes can follow.
        return new ApplicationUserAttributes(this, Reference.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Reference.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        // ownerAccount is the one account-typed step in this class. root.ownerAccount() can
        // continue into the owning account's attributes.
        return new ApplicationAccountAttributes(this, Reference.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return Reference.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, Reference.DEFINITION.getAttribute("recordState"));
    }

}
