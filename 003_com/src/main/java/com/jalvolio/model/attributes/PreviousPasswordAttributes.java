/*
 * Builds paths over PreviousPassword's metadata definition, one attribute per step. A root
 * instance comes from the no-argument constructor. Each accessor returns a new path with this one
 * on its left and one attribute of PreviousPassword.DEFINITION, looked up by its literal name, on
 * its right. Attributes that point at users return ApplicationUserAttributes, so the chain can
 * continue into the user's attributes. Every other attribute returns a plain AttributePath, which
 * offers no further PreviousPassword steps.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.PreviousPassword;

/**
 * Attribute path helper of PreviousPassword: each method extends this path by one attribute of
 * PreviousPassword.DEFINITION, typed where the attribute refers to another business object.
 */
public class PreviousPasswordAttributes extends AttributePath {
    /**
     * Root
     */
    public PreviousPasswordAttributes() {
        // Starts a path with nothing on its left; accessor calls chain from here.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public PreviousPasswordAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return PreviousPassword.previousPasswordsId
     */
    public AttributePath previousPasswordsId() {
        // The literal is looked up again on every call, so it must match the name declared in
        // PreviousPassword.DEFINITION for the path to name that attribute.
        return new AttributePath(this, PreviousPassword.DEFINITION.getAttribute("previousPasswordsId"));
    }

    /**
     * @return PreviousPassword.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, PreviousPassword.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return PreviousPassword.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // The result is typed so that, for example, root.createdBy() can be extended with the
        // creating user's own attributes.
        return new ApplicationUserAttributes(this, PreviousPassword.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return PreviousPassword.user
     */
    public ApplicationUserAttributes user() {
        // user is typed the same way as createdBy, so both user references can be followed
        // further.
        return new ApplicationUserAttributes(this, PreviousPassword.DEFINITION.getAttribute("user"));
    }

    /**
     * @return PreviousPassword.password
     */
    public AttributePath password() {
        return new AttributePath(this, PreviousPassword.DEFINITION.getAttribute("password"));
    }

    /**
     * @return PreviousPassword.passwordCreationDate
     */
    public AttributePath passwordCreationDate() {
        return new AttributePath(this, PreviousPassword.DEFINITION.getAttribute("passwordCreationDate"));
    }

    /**
     * @return PreviousPassword.username
     */
    public AttributePath username() {
        return new AttributePath(this, PreviousPassword.DEFINITION.getAttribute("username"));
    }

}
